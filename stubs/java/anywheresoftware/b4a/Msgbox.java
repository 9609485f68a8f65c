// Stand-in for the B4A runtime's Msgbox state: the message box that is open.
package anywheresoftware.b4a;

import android.app.AlertDialog;

public class Msgbox {
    public static boolean isDismissing;
    public static AlertDialog dialog;

    public static void dismiss(boolean closeAll) {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }
}
