/*
 * Runs the main screen of a push-to-talk channel app by turning Activity lifecycle and key
 * callbacks into named event subs (activity_create, activity_resume, activity_pause,
 * activity_keypress, activity_keyup) raised through processBA, which the static subs below handle.
 * onCreate builds processBA once per process; WaitForLayout then polls until the root layout is
 * measured, and afterFirstLayout builds activityBA, runs process and instance globals, and raises
 * create followed by resume. The static mostCurrent points at the foreground instance and is
 * cleared on pause, and every static sub reads the screen's views and activityBA through it.
 * Volume keys and the talk buttons start and stop transmission by calling pttser subs in a fixed
 * order and toggling pttser's _talking flag. A one-second Timer1 tick copies pttser's status
 * fields into the labels.
 */
package com.dalsanex.cb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.audio.Beeper;
import anywheresoftware.b4a.audio.SoundPoolWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.preferenceactivity;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import com.pingutil.ping;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause, so it is non-null only while an
	 * instance is in the foreground; the static subs dereference it without checking.
	 */
	public static main mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised, so it decides both whether
	 * processBA is built and the firstTime argument passed to activity_create.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so each module's _process_globals runs once per process, not
     * once per activity instance.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that paused without finishing, so the next onCreate can finish it; being
     * weak, it does not keep that activity from being collected.
     */
    public static WeakReference<Activity> previousOne;
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Null until the first key event, then caches whether the event sub exists, so subExists is
     * looked up once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		//This code is required to maintain state between the parts of the activity
        if (isFirst) {
			// Only the first creation in a process builds processBA; later instances reuse it
			// together with its loaded subs.
			processBA = new BA(this.getApplicationContext(), null, null, "", "com.dalsanex.cb.main");
			processBA.loadHtSubs(this.getClass());
	        // The density is handed to BALayout before any layout exists, so dip sizes scale from
	        // the first view on.
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			// When a new instance is created while an earlier one is still paused but not
			// finishing, the old one is finished so only one main instance stays alive.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
		mostCurrent = this;
        // Clearing the shared activity context until afterFirstLayout sets a new one keeps events
        // from reaching the previous instance's BA while this one waits for layout.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// Setup is deferred until the root layout has been measured; see WaitForLayout.
		BA.handler.postDelayed(new WaitForLayout(), 5);

	}
	/**
	 * Reposts itself every 5 ms until the root layout has a non-zero width, then calls
	 * afterFirstLayout once, with the static flag preventing a second call. It gives up silently
	 * when mostCurrent is null, which means the activity paused before its layout was measured.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// The measured height and width are written into the layout params, so the root keeps
			// that size from here on.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // An instance that is no longer current, for example one that paused while WaitForLayout
        // was polling, does no setup at all.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "", "com.dalsanex.cb.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resetting the counter makes the view ids assigned for this instance start again from
        // zero.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode, SHELL is raised only on the first creation, followed by CREATE with both
        // BA contexts, and the activity wrapper is then reinitialized for the shell before the
        // normal path continues.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.dalsanex.cb.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals run once per process, but the instance globals run for each new
        // activity, so every instance gets fresh view wrappers before activity_create uses them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // isFirst is passed before it is cleared on the next line, so only the first instance in a
        // process sees firstTime true and starts pttser.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If activity_create made another instance current, this one skips resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called by reflection and only on API 11 and above, so the action bar menu is rebuilt
        // from the items added while activity_create ran.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on the first added item; while it is null, onCreateOptionsMenu
		// returns false and no menu is shown.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        // setShowAsAction is called through reflection and only for items flagged
				        // addToBar, placing them in the action bar when there is room.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul so it matches sub names; a click raises
			// "<name>_click" with the item's title as the sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus change is raised only when the sub exists, so apps that don't define it pay no
       // event cost.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    @Override 
	public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return the newest intent instead of the
        // one that first started the activity.
        this.setIntent(intent);
    }
    @Override 
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On API 18 and above, Back is consumed at once and the keypress sub runs later from
            // the handler. Other keys run the sub synchronously and fall through to the default
            // handling only when runDirectly returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.keyCode = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
    private class HandleKeyDelayed implements Runnable {
        int keyCode;
        public void run() {
            runDirectly(keyCode);
        }
        /**
         * A null or true result from activity_keypress consumes the key. A false result for Back
         * finishes the activity, and for any other key it lets onKeyDown use the default handling.
         * For example, _activity_keypress returns false for Back when the slide menu is hidden, so
         * this finishes main.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, 
                "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
        
    }
    @Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        // Same caching as onKeyDown; a null or true result consumes the key-up, and a false
        // result, which _activity_keyup gives for every key except the volume keys, goes to the
        // default handling.
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
	@Override
	public void onPause() {
		super.onPause();
        // A null _activity means the pause came before afterFirstLayout ran, so there is no BA to
        // raise activity_pause on.
        if (_activity == null)
            return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing is passed as UserClosed, true when the activity is going away rather than
        // just being covered.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent stops pending WaitForLayout and ResumeMessage runs and makes
        // isAnyActivityVisible report main as hidden.
        mostCurrent = null;
        // Only a paused instance that is not finishing is remembered, so the next onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// activityBA is null until afterFirstLayout has run, and that method raises its own
        	// resume, so only later resumes post a ResumeMessage.
        	BA.handler.post(new ResumeMessage(mostCurrent));
        }
	}
    /**
     * Raises activity_resume from the handler; the weak reference and the mostCurrent comparison
     * drop the message if the activity paused, or another instance became current, before it ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
		    processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// Results go to processBA, which routes them to whichever caller started the request.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
		
	}

public Common __c = null;
/**
 * Current channel held as text because it is read from and saved to the chan_no preference; the up
 * and down buttons keep it within 1 to 50.
 */
public static String _chan_no = "";
public static String _encodedtext = "";
public static boolean _startupflag = false;

public Phone phone = null;
public AdViewWrapper adView = null;
public ping pingUtil = null;
public slidemenu slideMenu = null;
public preferenceactivity.PreferenceManager _pref_setting_manager = null;
/**
 * Static, so it is created once per process in _process_globals but is initialized and loaded
 * again in _activity_create and _initpttandbeep.
 */
public static MediaPlayerWrapper beepPlayer = null;
public static SoundPoolWrapper soundPool = null;
public static String _con_status = "";
public static String tempText = "";
public ImageViewWrapper _connred = null;
public LabelWrapper _stat1 = null;
public ImageViewWrapper _conngreen = null;
public ButtonWrapper _main_commset = null;
public ButtonWrapper _main_userset = null;
public Timer tickTimer = null;
public ButtonWrapper spareButton = null;
public LabelWrapper spareLabel1 = null;
public LabelWrapper spareLabel2 = null;
public Beeper beeperLow = null;
public Beeper beeperHigh = null;
/**
 * Counter pair used by _timer1_tick: onlineUserTick counts seconds and resets once it passes
 * _onlineuser_period.
 */
public static int _onlineuser_period = 0;
public static int onlineUserTick = 0;
public ButtonWrapper spareButton2 = null;
public ButtonWrapper _button1 = null;
public ButtonWrapper _policy_view = null;
public ButtonWrapper _menu_btn = null;
public LabelWrapper _channel_name = null;
public LabelWrapper _user_description = null;
public LabelWrapper _connnection_stat = null;
public ButtonWrapper _ch_up_btn = null;
public ButtonWrapper _ch_down_btn = null;
public LabelWrapper _label4 = null;
public LabelWrapper _chanusers = null;
public ButtonWrapper _testtalk = null;
public httputils2service httpService = null;
public com.dalsanex.cb.pttser pttService = null;
public com.dalsanex.cb.commset commSettings = null;
public com.dalsanex.cb.about aboutPage = null;
public com.dalsanex.cb.options optionsPage = null;

public static void initializeProcessGlobals() {
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        // The modules' process globals run in this order; a checked exception is wrapped in
        // RuntimeException because the lifecycle callers cannot throw it.
        try {
            httputils2service._process_globals();
            main._process_globals();
            pttser._process_globals();
            commset._process_globals();
            about._process_globals();
            options._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
public static String  _openaboutpage() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,com.dalsanex.cb.about.getObject());
return "";
}
/**
 * Adds an ad view at 20 dip from the top, 320 by 100 dip, before loading the "main" layout, and
 * writes default preferences when none are stored. It starts pttser only on first creation, loads
 * the beep sound, and starts the one-second Timer1 that drives _timer1_tick.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent.adView.Initialize(mostCurrent.activityBA,"ad","");
mostCurrent._activity.AddView(mostCurrent.adView.getObject(),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(20),anywheresoftware.b4a.keywords.Common.DipToCurrent(320),anywheresoftware.b4a.keywords.Common.DipToCurrent(100));
mostCurrent.adView.LoadAd();
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
 // An empty preference set means nothing was saved yet, so defaults are written before chan_no is
 // read on the lines below.
 if (mostCurrent._pref_setting_manager.GetAll().getSize()==0) {
_setdefaultpreferences();
};
Phone.SetScreenOrientation(processBA,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
mostCurrent._channel_name.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("chan_no"));

if (_firsttime) {
anywheresoftware.b4a.keywords.Common.Log("AUDIO MICROPHONE INIT DONE");
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject());
};

// This overwrites the chan_no text set a few lines above, so after create the channel label shows
// the group name.
mostCurrent._channel_name.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("groupname"));
mostCurrent._user_description.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("user_desc"));
anywheresoftware.b4a.keywords.Common.Log("-----------main group name"+com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("groupname"));
anywheresoftware.b4a.keywords.Common.Log("-----------main user desc"+com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("user_desc"));
mostCurrent.pttService._talking = false;
beepPlayer.Initialize2(processBA,"");
beepPlayer.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"beep2.mp3");
beepPlayer.SetVolume((float) (0.999),(float) (0.999));
mostCurrent.beeperLow.Initialize(50,1000);
// Fires every 1000 ms, raising timer1_tick on processBA.
mostCurrent.tickTimer.Initialize(processBA,"Timer1",1000);
mostCurrent.tickTimer.setEnabled(true);
return "";
}
    /**
     * True when any of the four activity modules has a non-null mostCurrent, which means one of
     * them is between resume and pause.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (commset.mostCurrent != null);
vis = vis | (about.mostCurrent != null);
vis = vis | (options.mostCurrent != null);
return vis;}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// The _talking check makes the auto-repeated key-down events of a held volume key start
// transmission only once; the volume key is consumed either way, so the system volume does not
// change.
if (_keycode==KeyCodes.KEYCODE_VOLUME_UP || _keycode==KeyCodes.KEYCODE_VOLUME_DOWN) {
 //the volume keys act as push-to-talk
 if (com.dalsanex.cb.pttser._ptt_ready && !com.dalsanex.cb.pttser._ptt_blocked && !mostCurrent.pttService._talking) {
beepPlayer.Play();
// The pttser subs are called in this order: microphone init, recording init, start-talk message,
// then recording.
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"audio_mic_init");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"init_recording");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_starttalk");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"recording");
mostCurrent.pttService._talking = true;
};
return true;
}else if(_keycode==KeyCodes.KEYCODE_BACK) {
// Back with the slide menu open only closes the menu; with it closed the sub returns false and
// HandleKeyDelayed finishes the activity.
if (mostCurrent.slideMenu.isMenuVisible()) {
mostCurrent.slideMenu.hide();
// Called directly, so it only runs the logging pause sub; the activity itself is not paused.
_activity_pause(true);
return true;
};
}else {
return false;
};
return false;
}
public static boolean  _activity_keyup(int _keycode) throws Exception{
if ((_keycode==KeyCodes.KEYCODE_VOLUME_UP || _keycode==KeyCodes.KEYCODE_VOLUME_DOWN)) {
 // Releasing a volume key stops recording only while talking; the key-up is consumed even when
 // nothing was stopped.
 if (com.dalsanex.cb.pttser._ptt_ready && !com.dalsanex.cb.pttser._ptt_blocked && mostCurrent.pttService._talking) {
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"stop_recording");
mostCurrent.pttService._talking = false;
};
anywheresoftware.b4a.keywords.Common.Log("key up pressed");
return true;
};
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Activity Pause");
return "";
}
public static String  _activity_resume() throws Exception{
// Resume shows chan_no on the channel label, unlike create, which ends with the group name there.
mostCurrent._user_description.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("user_desc"));
mostCurrent._channel_name.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("chan_no"));
// The slide menu is rebuilt on every resume, and pttser is asked to send the online user list.
_slidemenu_rtn();
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_onlineUserList");
return "";
}
public static String  _ad_adscreendismissed() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("screen dismissed");
return "";
}
public static String  _ad_failedtoreceivead(String _error) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("failed: "+_error);
return "";
}
public static String  _ad_receivead() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("received");
return "";
}
public static String  _btnmenu_click() throws Exception{
mostCurrent.slideMenu.show();
return "";
}
public static String  _ch_down_btn_click() throws Exception{
// Steps down one channel and wraps below 1; for example "1" becomes 0, which is below 1, so it
// turns into "50". A non-numeric chan_no makes parseDouble throw.
_chan_no = mostCurrent._pref_setting_manager.GetString("chan_no");
_chan_no = BA.NumberToString(Double.parseDouble(_chan_no)-1.0);
 //wrap around below channel 1
 if (Double.parseDouble(_chan_no)<1.0) {
_chan_no = BA.NumberToString(50);
};
mostCurrent._channel_name.setText(_chan_no);
 //store value
_savechannelnumber();
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_chan_change");
return "";
}
public static String  _ch_down_btn_longclick() throws Exception{
return "";
}
public static String  _ch_up_btn_click() throws Exception{
// Steps up one channel and wraps above 50; for example "50" becomes 51, which is above 50, so it
// turns into "1".
_chan_no = mostCurrent._pref_setting_manager.GetString("chan_no");
_chan_no = BA.NumberToString(Double.parseDouble(_chan_no)+1.0);
 //wrap around above channel 50
if (Double.parseDouble(_chan_no)>50.0) {
_chan_no = BA.NumberToString(1);
};
mostCurrent._channel_name.setText(_chan_no);
 //store value
_savechannelnumber();
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_chan_change");
return "";
}
public static String  _ch_up_btn_longclick() throws Exception{
return "";
}
public static String  _connect_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"networkInit");
return "";
}
public static String  _checkchannellist() throws Exception{
int channelCount = com.dalsanex.cb.pttser._channellist.getSize();
if (channelCount > 0) {
for (int i = 1;i<=channelCount ;i = i + 1 ) {
String s = BA.ObjectToString(com.dalsanex.cb.pttser._channellist.Get(i-1));
if (s.compareTo(com.dalsanex.cb.pttser._currentchannel)==0) {
};
}
;
return "";
}
return "";
}
public static String  _exitapp() throws Exception{
// The status preference is set to off before the service is stopped and the process exits.
mostCurrent._pref_setting_manager.SetString("pttser_status","off");
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject());
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
public static String  _globals() throws Exception{
// Runs for every new instance through initializeGlobals, creating the wrappers and objects that
// activity_create and the event subs use, and resetting the online user counter to 0 with a period
// of 1.
mostCurrent.phone = new Phone();
mostCurrent.adView = new AdViewWrapper();
mostCurrent.pingUtil = new ping();
_con_status = "";
mostCurrent.slideMenu = new com.dalsanex.cb.slidemenu();
mostCurrent._pref_setting_manager = new preferenceactivity.PreferenceManager();
tempText = "";
mostCurrent._connred = new ImageViewWrapper();
mostCurrent._stat1 = new LabelWrapper();
mostCurrent._conngreen = new ImageViewWrapper();
mostCurrent._main_commset = new ButtonWrapper();
mostCurrent._main_userset = new ButtonWrapper();
mostCurrent.tickTimer = new Timer();
mostCurrent.spareButton = new ButtonWrapper();
mostCurrent.spareLabel1 = new LabelWrapper();
mostCurrent.spareLabel2 = new LabelWrapper();
mostCurrent.beeperLow = new Beeper();
mostCurrent.beeperHigh = new Beeper();
onlineUserTick = 0;
_onlineuser_period = 1;
mostCurrent.spareButton2 = new ButtonWrapper();
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._policy_view = new ButtonWrapper();
mostCurrent._menu_btn = new ButtonWrapper();
mostCurrent._channel_name = new LabelWrapper();
mostCurrent._user_description = new LabelWrapper();
mostCurrent._connnection_stat = new LabelWrapper();
mostCurrent._ch_up_btn = new ButtonWrapper();
mostCurrent._ch_down_btn = new ButtonWrapper();
mostCurrent._label4 = new LabelWrapper();
mostCurrent._chanusers = new LabelWrapper();
mostCurrent._testtalk = new ButtonWrapper();
return "";
}
public static String  _initpttandbeep() throws Exception{
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject());
mostCurrent._channel_name.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("groupname"));
mostCurrent._user_description.setText(com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("user_desc"));
anywheresoftware.b4a.keywords.Common.Log("-----------main group name"+com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("groupname"));
anywheresoftware.b4a.keywords.Common.Log("-----------main user desc"+com.dalsanex.cb.main.mostCurrent._pref_setting_manager.GetString("user_desc"));
mostCurrent.pttService._talking = false;
beepPlayer.Initialize2(processBA,"");
beepPlayer.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"beep2.mp3");
beepPlayer.SetVolume((float) (0.999),(float) (0.999));
mostCurrent.beeperLow.Initialize(50,1000);
_slidemenu_rtn();
return "";
}
public static String  _main_commset_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,com.dalsanex.cb.commset.getObject());
return "";
}
public static String  _menu_btn_click() throws Exception{
mostCurrent._activity.OpenMenu();
return "";
}
public static String  _networksetting_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,com.dalsanex.cb.commset.getObject());
return "";
}
public static String  _options_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,com.dalsanex.cb.options.getObject());
return "";
}
public static String  _policy_view_click() throws Exception{
return "";
}
public static String  _process_globals() throws Exception{
// Process-wide defaults: channel "1" and the media objects that are shared by every activity
// instance.
_chan_no = BA.NumberToString(1);
_encodedtext = BA.__b(new byte[]{}, 766896);
_startupflag = false;
beepPlayer = new MediaPlayerWrapper();
soundPool = new SoundPoolWrapper();
return "";
}
public static String  _refresh_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_onlineUserList");
return "";
}
public static String  _setdefaultpreferences() throws Exception{
// Written only when the preference set is empty, so saved values are never overwritten.
mostCurrent._pref_setting_manager.SetString("display_name","User");
mostCurrent._pref_setting_manager.SetString("server_ip","");
mostCurrent._pref_setting_manager.SetString("chan_no","1");
return "";
}
public static String  _savechannelnumber() throws Exception{
mostCurrent._pref_setting_manager.SetString("chan_no",_chan_no);
return "";
}
public static String  _slidemenu_click(Object _item) throws Exception{
// switchObjectToInt gives the position of the item among 1 to 9, so item 1 runs case 0 and item 9
// runs case 8, and an unmatched item runs no case. With the ids from _slidemenu_rtn, "Comm.
// Setting" (2) starts commset, "About" (5) starts About, and "Exit App" (6) runs _exitapp.
switch (BA.switchObjectToInt(_item,1,2,3,4,5,6,7,8,9)) {
case 0: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"account_admin");
break; }
case 1: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"commset");
break; }
case 2: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"login_m");
break; }
case 3: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"help");
break; }
case 4: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"About");
break; }
case 5: {
_exitapp();
break; }
case 6: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"mtracker");
break; }
case 7: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"media_tutorials");
break; }
case 8: {
// pttser is asked to send the channel list before the channel list activity starts.
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_chanlist");
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,"chanlist");
break; }
}
;
return "";
}
public static String  _slidemenu_rtn() throws Exception{
// Called on every resume and from _initpttandbeep, so the menu is rebuilt with its three items
// each time; the ids passed to addItem are what _slidemenu_click receives.
mostCurrent.slideMenu._initialize(mostCurrent.activityBA,mostCurrent._activity,main.getObject(),"SlideMenu",anywheresoftware.b4a.keywords.Common.DipToCurrent(42),anywheresoftware.b4a.keywords.Common.DipToCurrent(250));
mostCurrent.slideMenu.addItem("Comm. Setting",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu_icon2.png"),2);
mostCurrent.slideMenu.addItem("About",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu_icon2.png"),5);
mostCurrent.slideMenu.addItem("Exit App",anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu_icon2.png"),6);
return "";
}
public static String  _talk_down1() throws Exception{
 // Same start sequence and _talking guard as the volume-key path in _activity_keypress.
 if (com.dalsanex.cb.pttser._ptt_ready && !com.dalsanex.cb.pttser._ptt_blocked && !mostCurrent.pttService._talking) {
beepPlayer.Play();
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"audio_mic_init");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"init_recording");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_starttalk");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"recording");
mostCurrent.pttService._talking = true;
};
return "";
}
public static String  _talk_up1() throws Exception{
 // Stops only while talking and while pttser is ready and not blocked; otherwise the release does
 // nothing.
 if (com.dalsanex.cb.pttser._ptt_ready && !com.dalsanex.cb.pttser._ptt_blocked && mostCurrent.pttService._talking) {
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"stop_recording");
mostCurrent.pttService._talking = false;
};
return "";
}
public static String  _testtalk_down() throws Exception{
 // Same start sequence and _talking guard as the volume-key path in _activity_keypress.
 if (com.dalsanex.cb.pttser._ptt_ready && !com.dalsanex.cb.pttser._ptt_blocked && !mostCurrent.pttService._talking) {
beepPlayer.Play();
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"audio_mic_init");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"init_recording");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"send_starttalk");
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"recording");

mostCurrent.pttService._talking = true;
};
return "";
}
public static String  _testtalk_up() throws Exception{
 // Same stop condition as _activity_keyup, for the testtalk button's release.
 if (com.dalsanex.cb.pttser._ptt_ready && !com.dalsanex.cb.pttser._ptt_blocked && mostCurrent.pttService._talking) {
anywheresoftware.b4a.keywords.Common.CallSubNew(mostCurrent.activityBA,com.dalsanex.cb.pttser.getObject(),"stop_recording");
mostCurrent.pttService._talking = false;
};
return "";
}
public static String  _timer1_tick() throws Exception{
// Each second the status and channel-user texts from pttser are copied into the labels, and the
// indicator image and text follow pttser's _connected flag.
mostCurrent._stat1.setText(com.dalsanex.cb.pttser._statustext);

mostCurrent._chanusers.setText(com.dalsanex.cb.pttser._chanuserstext);

if (com.dalsanex.cb.pttser._connected) {
mostCurrent._conngreen.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"1357959546_bullet-green.png").getObject());
mostCurrent._connnection_stat.setText("Connected");
}else {
mostCurrent._conngreen.setBitmap(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"1357959489_bullet-red.png").getObject());
mostCurrent._connnection_stat.setText("Disconnected");
};
if (com.dalsanex.cb.pttser._ptt_blocked) {
};
if (!com.dalsanex.cb.pttser._ptt_blocked) {

} ;
 //count ticks up to the online user period, then start over
if (onlineUserTick>_onlineuser_period) {
onlineUserTick = 0;
}else {
onlineUserTick = onlineUserTick+1;
};
return "";
}
public static String  _update() throws Exception{
// Shows a modal message box in the current activity through activityBA.
anywheresoftware.b4a.keywords.Common.Msgbox("connect success","connstat",mostCurrent.activityBA);
return "";
}
}
