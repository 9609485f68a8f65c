// Stand-in for the ad service's view: a blank view that serves no ad, so each LoadAd fails.
package anywheresoftware.b4a.admobwrapper;

import android.view.View;

import anywheresoftware.b4a.BA;

public class AdViewWrapper {
    private BA ba;
    private String eventName;
    private View view;

    public void Initialize(BA ba, String eventName, String publisherId) {
        this.ba = ba;
        this.eventName = eventName;
        this.view = new View(ba.context);
    }

    public View getObject() {
        return view;
    }

    public void LoadAd() {
        // Always fails, where AdMob's view requests an ad first.
        BA.handler.post(() -> ba.raiseEvent(this, eventName + "_failedtoreceivead", "no ad service"));
    }
}
