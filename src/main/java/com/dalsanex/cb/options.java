/*
 * Edits the user description and the group name by handing its own layout and those two keys to
 * commset.editSettings. That helper fills the fields from the preferences and stores them on Save.
 */
package com.dalsanex.cb;

import android.app.Activity;
import android.os.Bundle;

/** Options: the user description and the group name. */
public class options extends Activity {
    public static options mostCurrent;

    public static Class<?> getObject() {
        return options.class;
    }

    public static String _process_globals() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commset.editSettings(this, R.layout.options, "user_desc", "groupname");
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
