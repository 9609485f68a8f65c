// Stand-in for the B4A runtime's bitmap wrapper, as LoadBitmap returns it.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;

public class BitmapWrapper {
    private final Bitmap bitmap;

    public BitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getObject() {
        return bitmap;
    }
}
