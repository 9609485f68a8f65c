// Stand-in for the B4A runtime's ActivityWrapper: adds views and loads layouts into the activity.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.BA;

public class ActivityWrapper {
    private final BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
    }

    public void AddView(View view, int left, int top, int width, int height) {
        ba.layout.addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    /** Inflates res/layout/name.xml, sets each view into the activity's field "_id" and raises its events. */
    public void LoadLayout(String name, BA ba) throws Exception {
        // Looks up an Android XML layout resource, while B4A's LoadLayout reads a designer .bal
        // file from the assets.
        int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
        View root = LayoutInflater.from(ba.context).inflate(id, ba.layout, false);
        AddView(root, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bind(root, ba);
    }

    @SuppressWarnings("unchecked")
    private void bind(View view, BA ba) throws Exception {
        if (view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            try {
                ((ViewWrapper<View>) ba.activity.getClass().getField("_" + name).get(ba.activity)).setObject(view);
            } catch (NoSuchFieldException e) {
                // a view that only raises events
            }
            String ev = name.toLowerCase(BA.cul);
            if (ba.subExists(ev + "_click"))
                view.setOnClickListener(v -> ba.raiseEvent(v, ev + "_click"));
            if (ba.subExists(ev + "_longclick"))
                view.setOnLongClickListener(v -> ba.raiseEvent(v, ev + "_longclick") != null);
            if (ba.subExists(ev + "_down"))
                view.setOnTouchListener((v, e) -> {
                    if (e.getAction() == MotionEvent.ACTION_DOWN)
                        ba.raiseEvent(v, ev + "_down");
                    else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                        ba.raiseEvent(v, ev + "_up");
                    return false;
                });
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                bind(((ViewGroup) view).getChildAt(i), ba);
    }

    public void OpenMenu() {
        ba.activity.openOptionsMenu();
    }

    /** Shell mode never runs in this app. */
    public void reinitializeForShell(BA ba, String eventName) {
    }
}
