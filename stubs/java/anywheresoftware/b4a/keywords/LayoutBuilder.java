// Stand-in for the B4A runtime's LayoutBuilder: the designer scripts' auto-scaling.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    /** A view of a layout, as a designer script is handed it. */
    public static class ViewWrapperAndAnchor {
        public final View view;

        public ViewWrapperAndAnchor(View view) {
            this.view = view;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** AutoScaleAll: scales against the standard 320 x 480 dip screen, by the scale rate. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        for (ViewWrapperAndAnchor v : views.values()) {
            DisplayMetrics dm = v.view.getResources().getDisplayMetrics();
            double scale = 1 + scaleRate * ((dm.widthPixels + dm.heightPixels) / dm.density / 800 - 1);
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.view.getLayoutParams();
            lp.x = (int) Math.round(lp.x * scale);
            lp.y = (int) Math.round(lp.y * scale);
            lp.width = (int) Math.round(lp.width * scale);
            lp.height = (int) Math.round(lp.height * scale);
            v.view.setLayoutParams(lp);
            if (v.view instanceof TextView)
                ((TextView) v.view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((TextView) v.view).getTextSize() * scale));
        }
    }
}
