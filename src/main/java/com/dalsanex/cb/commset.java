/*
 * Edits two stored settings, the server address and the display name, through editSettings, a
 * helper that options also uses. Each key names both a preference and the EditText that shows it.
 * The fields are filled from the preferences when the screen opens, and only pressing Save writes
 * them back and closes the screen.
 */
package com.dalsanex.cb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import anywheresoftware.b4a.objects.preferenceactivity;

/** Comm. settings: the server address and the display name. */
public class commset extends Activity {
    public static commset mostCurrent;

    public static Class<?> getObject() {
        return commset.class;
    }

    public static String _process_globals() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are the same two keys that pttser._networkinit reads when it connects.
        editSettings(this, R.layout.commset, "server_ip", "display_name");
    }

    /** Shows the layout, whose edit fields are named as the settings they edit; Save stores them. */
    static void editSettings(Activity activity, int layout, String... keys) {
        activity.setContentView(layout);
        preferenceactivity.PreferenceManager pref = new preferenceactivity.PreferenceManager();
        EditText[] fields = new EditText[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Each key must match a view id name in the layout. For an unknown name getIdentifier
            // gives 0 and findViewById finds no field.
            fields[i] = activity.findViewById(activity.getResources().getIdentifier(keys[i], "id", activity.getPackageName()));
            fields[i].setText(pref.GetString(keys[i]));
        }
        activity.findViewById(R.id.save).setOnClickListener(v -> {
            for (int i = 0; i < keys.length; i++)
                pref.SetString(keys[i], fields[i].getText().toString().trim());
            activity.finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        mostCurrent = null;
    }
}
