// Stand-in for the B4A runtime's Common keywords, with only the ones this app calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.BitmapWrapper;

public class Common {
    public static float Density = 1;
    public static final FileKeywords File = new FileKeywords();

    public static class FileKeywords {
        public String getDirAssets() {
            return "AssetsDir";
        }
    }

    public static void Log(String message) {
        BA.LogInfo(message);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    /** Loads a bitmap; this app loads them from the assets folder only. */
    public static BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
        // The dir argument is ignored, while B4A's LoadBitmap reads the file from that folder.
        try (InputStream in = BA.applicationContext.getAssets().open(fileName)) {
            return new BitmapWrapper(BitmapFactory.decodeStream(in));
        }
    }

    /** Starts an activity given as a class, or as a module name in the caller's package. */
    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        Class<?> c = activity instanceof Class ? (Class<?>) activity : Class.forName(
                ba.className.substring(0, ba.className.lastIndexOf('.') + 1) + activity.toString().toLowerCase(BA.cul));
        Intent intent = new Intent(ba.context, c);
        if (ba.activity == null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(intent);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(new Intent(ba.context, (Class<?>) service));
    }

    /** Runs the sub on the module's processBA; nothing when the module has none yet. */
    public static Object CallSubNew(BA ba, Object module, String sub) {
        try {
            BA target = (BA) ((Class<?>) module).getField("processBA").get(null);
            return target == null ? "" : target.raiseEvent(null, sub);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void Msgbox(String message, String title, BA ba) {
        Msgbox.dismiss(true);
        // Shows the box and returns at once, while B4A's Msgbox blocks until the user closes it.
        Msgbox.dialog = new AlertDialog.Builder(ba.activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    public static void ExitApplication() {
        Process.killProcess(Process.myPid());
    }
}
