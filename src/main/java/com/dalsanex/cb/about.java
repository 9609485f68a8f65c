/*
 * Shows the application's label and the versionName from its own package info in one text view.
 * mostCurrent points at this activity only while it is resumed.
 */
package com.dalsanex.cb;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/** About: the app's label and version from the manifest. */
public class about extends Activity {
    public static about mostCurrent;

    public static Class<?> getObject() {
        return about.class;
    }

    public static String _process_globals() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        try {
            // Flags 0 asks for the basic package info, which holds versionName. The text reads as
            // the label, a newline, then "Version " and that name.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_text)).setText(getApplicationInfo().loadLabel(getPackageManager()) + "\nVersion " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so a failure here ends onCreate with a
            // crash instead of an empty screen.
            throw new RuntimeException(e);
        }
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
