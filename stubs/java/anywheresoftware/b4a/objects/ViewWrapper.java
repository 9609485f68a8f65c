// Stand-in for the B4A runtime's ViewWrapper: holds a view of the layout.
package anywheresoftware.b4a.objects;

import android.view.View;

public class ViewWrapper<T extends View> {
    public static int lastId;
    protected T view;

    public T getObject() {
        return view;
    }

    public void setObject(T view) {
        this.view = view;
    }
}
