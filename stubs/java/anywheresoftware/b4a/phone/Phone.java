// Stand-in for the B4A runtime's Phone library: the screen orientation only.
package anywheresoftware.b4a.phone;

import anywheresoftware.b4a.BA;

public class Phone {
    public static void SetScreenOrientation(BA ba, int orientation) {
        ba.sharedProcessBA.activityBA.get().activity.setRequestedOrientation(orientation);
    }
}
