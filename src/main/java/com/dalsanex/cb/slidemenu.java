/*
 * Builds a hidden vertical panel of text items at the left edge of an activity, and show and hide
 * toggle it. Clicking an item hides the panel and raises eventName + "_click" with that item's
 * value, through the BA given to _initialize. _initialize must run before addItem.
 */
package com.dalsanex.cb;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.BitmapWrapper;

/** The slide menu: a panel of items at the left; an item hides it and raises "<eventName>_click(value)". */
public class slidemenu {
    private BA ba;
    private String eventName;
    LinearLayout panel;

    public String _initialize(BA ba, ActivityWrapper activity, Object module, String eventName, int top, int width) {
        // A second _initialize first removes the previous panel from its parent, so panels do not
        // pile up in the activity.
        if (panel != null)
            ((ViewGroup) panel.getParent()).removeView(panel);
        this.ba = ba;
        this.eventName = eventName;
        panel = new LinearLayout(ba.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.DKGRAY);
        panel.setVisibility(View.GONE);
        activity.AddView(panel, 0, top, width, ViewGroup.LayoutParams.MATCH_PARENT);
        return "";
    }

    public void addItem(String text, BitmapWrapper icon, Object value) {
        TextView item = new TextView(ba.context);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(18);
        item.setPadding(20, 20, 20, 20);
        // The icon is drawn to the left of the text.
        item.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(ba.context.getResources(), icon.getObject()), null, null, null);
        item.setOnClickListener(v -> {
            // The panel is hidden before the event is raised, so the handler sees the menu closed.
            hide();
            ba.raiseEvent(this, eventName + "_click", value);
        });
        panel.addView(item);
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
        // bringToFront draws the panel above views that were added to the activity after it.
        panel.bringToFront();
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public boolean isMenuVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }
}
