// Stand-in for the B4A runtime's preferenceactivity library: its PreferenceManager on the default SharedPreferences.
package anywheresoftware.b4a.objects;

import android.content.SharedPreferences;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class preferenceactivity {
    public static class PreferenceManager {
        private SharedPreferences prefs() {
            return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
        }

        /** The keys of all the saved settings. */
        public List GetAll() {
            List keys = new List();
            keys.Initialize();
            for (String key : prefs().getAll().keySet())
                keys.Add(key);
            return keys;
        }

        public String GetString(String key) {
            return prefs().getString(key, "");
        }

        public void SetString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }
    }
}
