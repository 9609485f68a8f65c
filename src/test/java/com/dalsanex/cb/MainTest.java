/*
 * Checks main's first screen, the channel buttons' wrap-around and the saved channel. It also
 * checks that every designer script scales a view's frame and text size the same way.
 */
package com.dalsanex.cb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class MainTest extends AppTest {
    @Test
    public void startShowsChannelAndStatusAndAsksForTheService() {
        main m = launch();
        assertEquals("1", text(R.id.channel_name));
        assertEquals("User", setting("display_name"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m.getRequestedOrientation());
        // main must have asked for pttser and logged that no ad service was found.
        assertEquals(pttser.class.getName(), shadowOf(m).getNextStartedService().getComponent().getClassName());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("failed: no ad service")));
        pttser._statustext = "status";
        pttser._chanuserstext = "User, Bob";
        // pttser's status fields are expected in the views only after a second of looper time.
        // With no connection the bullet is red, 0xffd00000.
        idle(1000);
        assertEquals("status", text(R.id.stat1));
        assertEquals("User, Bob", text(R.id.chanusers));
        assertEquals("Disconnected", text(R.id.connnection_stat));
        assertEquals(0xffd00000, bullet());
    }

    @Test
    public void channelWrapsAtBothEndsAndSurvivesRestart() {
        launch();
        // Channels run from 1 to 50. Up from 50 gives 1, down from 1 gives 50, and the second down
        // gives 49, which a relaunch with isFirst set reads back.
        setting("chan_no", "50");
        click(R.id.ch_up_btn);
        assertEquals("1", text(R.id.channel_name));
        assertEquals("1", setting("chan_no"));
        click(R.id.ch_down_btn);
        assertEquals("50", setting("chan_no"));
        click(R.id.ch_down_btn);
        main.isFirst = true;
        launch();
        assertEquals("49", text(R.id.channel_name));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void designerScriptsScaleByTheAutoScaleRate() throws Exception {
        // (480 + 800) / 800 - 1 = 0.6, at rate 0.3: 1.18
        for (String name : new String[]{"account_admin", "act_signup", "chanlist", "help", "login", "signup", "switch", "use_policy"}) {
            Button b = new Button(RuntimeEnvironment.getApplication());
            b.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 50, 10, 200));
            b.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20);
            LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
            views.put("b", new LayoutBuilder.ViewWrapperAndAnchor(b));
            Class.forName("com.dalsanex.cb.designerscripts.LS_" + name + "_view")
                    .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class).invoke(null, views, 480, 800, 1f);
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) b.getLayoutParams();
            // Each value is scaled by 1.18. x 10 gives 11.8, rounded to 12; y 200 gives 236; width
            // 100 gives 118; height 50 gives 59; text size 20 gives 23.6.
            assertEquals(name, "12 236 118 59 23.6", lp.x + " " + lp.y + " " + lp.width + " " + lp.height + " " + b.getTextSize());
        }
    }
}
