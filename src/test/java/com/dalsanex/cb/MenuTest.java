/*
 * Drives main's slide menu and buttons and follows each activity main starts. pick opens the menu
 * and clicks an item by its text, opened builds the activity from main's last started intent, and
 * save types values into fields and presses Save. The tests cover the menu items and Back, the
 * settings that Comm. Setting and Options store, the About text and Exit App.
 */
package com.dalsanex.cb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTest {
    static void pick(main m, String item) {
        click(R.id.btnmenu);
        for (int i = 0; i < m.slideMenu.panel.getChildCount(); i++)
            if (((TextView) m.slideMenu.panel.getChildAt(i)).getText().toString().equals(item))
                m.slideMenu.panel.getChildAt(i).performClick();
        idle(10);
    }

    static Activity opened(main m) throws ClassNotFoundException {
        Intent i = shadowOf(m).getNextStartedActivity();
        // The intent main sent is used as is, so the opened screen is created with exactly what
        // main passed.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    /** Types each value into the field named before it, then saves. */
    static void save(Activity a, String... fieldsAndValues) {
        // Arguments come in pairs of field name and value. The name is also the name of the view
        // id.
        for (int i = 0; i < fieldsAndValues.length; i += 2)
            ((EditText) a.findViewById(a.getResources().getIdentifier(fieldsAndValues[i], "id", a.getPackageName()))).setText(fieldsAndValues[i + 1]);
        a.findViewById(R.id.save).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuShowsItsItemsOnceAndBackHidesIt() {
        main m = launch();
        int views = m.layout.getChildCount();
        controller.pause().resume();
        idle(10);
        // Pausing and resuming must not add views to main's layout a second time.
        assertEquals(views, m.layout.getChildCount());
        click(R.id.btnmenu);
        assertTrue(m.slideMenu.isMenuVisible());
        // The three items are the ones the other tests pick: Comm. Setting, About and Exit App.
        assertEquals(3, m.slideMenu.panel.getChildCount());
        // Back while the menu is open only hides the menu, and main stays open.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(10);
        assertFalse(m.slideMenu.isMenuVisible());
        assertFalse(m.isFinishing());
    }

    @Test
    public void commSettingFromMenuAndButtonSavesServerAndName() throws Exception {
        main m = launch();
        pick(m, "Comm. Setting");
        assertFalse(m.slideMenu.isMenuVisible());
        save(opened(m), "server_ip", "10.1.2.3", "display_name", "Alice");
        assertEquals("10.1.2.3", setting("server_ip"));
        assertEquals("Alice", setting("display_name"));
        click(R.id.main_commset);
        assertEquals("Alice", ((TextView) opened(m).findViewById(R.id.display_name)).getText().toString());
    }

    @Test
    public void optionsSaveTheDescriptionThatMainShows() throws Exception {
        main m = launch();
        click(R.id.options);
        save(opened(m), "user_desc", "Base station", "groupname", "Team A");
        assertEquals("Team A", setting("groupname"));
        // The saved description is expected only after main resumes.
        controller.pause().resume();
        idle(10);
        assertEquals("Base station", text(R.id.user_description));
    }

    @Test
    public void aboutShowsLabelAndVersion() throws Exception {
        main m = launch();
        pick(m, "About");
        // The label and version are read from the test build's package info.
        assertEquals("CB Radio\nVersion 1.0", ((TextView) opened(m).findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void exitAppStopsTheService() {
        main m = launch();
        pick(m, "Exit App");
        // Exit App stores "off" under pttser_status and stops the service.
        assertEquals("off", setting("pttser_status"));
        assertEquals(pttser.class.getName(), shadowOf(m).getNextStoppedService().getComponent().getClassName());
    }
}
