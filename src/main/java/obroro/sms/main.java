/*
 * Runs the main screen of an SMS sending app on the B4A runtime: it hosts the Android activity
 * lifecycle, forwards the framework callbacks as named events through processBA, and holds the
 * handlers those events reach. On creation it opens a local SQLite database, copied from the
 * assets on first run, and shows a login layout prefilled from stored credentials. It then asks
 * for the SMS and phone-state permissions one at a time. Login is posted from a hidden WebView,
 * and the redirect URL yields the API id, user and channel for a user-list request whose JSON
 * refills the login and users tables and loads the dashboard. A timer then polls the server for
 * pending messages and sends each one as an SMS, and the send and delivery status is appended to a
 * label.
 */
package obroro.sms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.Timer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity{
	/**
	 * Points at the instance that is in front. It is set in onCreate and onResume and cleared in
	 * onPause unless dontPause is set. Every static handler below reaches views and per-activity
	 * objects through it without a null check.
	 */
	public static main mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a nonzero width and reset in every onCreate, so
	 * afterFirstLayout runs once per created instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create in this process has been raised, so only that
	 * event receives firstTime true.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process-wide globals of the four modules are set up
     * once per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event dispatcher. The first onCreate creates it and later instances reuse it,
	 * and every event and hook below goes through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance dispatcher bound to this activity's layout and created in afterFirstLayout. It
	 * stays null until then, and onResume uses that to decide whether to post a resume message.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes it
     * when it is a different object, so two copies of this screen don't stay alive together.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the process marked active and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    /**
     * These two cache whether the activity_keypress and activity_keyup handlers exist. Null means
     * the lookup has not been made yet; it happens on the first key event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
public Common __c = null;
/**
 * Poll timer. _button1_click sets its interval from _sms_for_minutes, and each tick requests
 * pending messages.
 */
public Timer _timer1 = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _pw = null;
/**
 * _napi is initialised with the name ListaUsuarios and _napi2 with Registros, and _jobdone
 * switches on those names to tell their responses apart.
 */
public httpjob _napi = null;
public httpjob _napi2 = null;
/**
 * Connection to ikomsms.db in internal storage. _c is a shared cursor that several methods close
 * or replace in turn.
 */
public anywheresoftware.b4a.sql.SQL _s = null;
public anywheresoftware.b4a.sql.SQL.CursorWrapper _c = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label11 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _ncanal = null;
public anywheresoftware.b4a.objects.WebViewWrapper _webview1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _entrar = null;
public anywheresoftware.b4a.objects.EditTextWrapper _user = null;
public anywheresoftware.b4a.objects.EditTextWrapper _password = null;
public anywheresoftware.b4a.objects.LabelWrapper _label3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button1 = null;
public static String _company_active_line = "";
public static String _phone_number = "";
public static String _owner_name = "";
public static String _emei = "";
public static String _status = "";
/**
 * Messages per minute from the channel data. _button1_click divides one minute by it to get the
 * timer interval.
 */
public static int _sms_for_minutes = 0;
public static int _tiempo = 0;
public static String _name_chanel = "";
public static int _rest_after_sms = 0;
public static int _rest_during_minute = 0;
/**
 * Channel id, first parsed from the login redirect URL and later overwritten from
 * users_data_chanel. It is sent with every request and stored in the users table.
 */
public static int _idchanel = 0;
public static String _number = "";
public static String _mensaje = "";
public static int _accounts_id = 0;
public static int _id = 0;
public static String _fect = "";
public anywheresoftware.b4a.phone.Phone.PhoneSms _sms = null;
public anywheresoftware.b4a.phone.PhoneEvents _pe = null;
public anywheresoftware.b4a.phone.Phone.PhoneId _phoneid = null;
/**
 * _user_name, _user_id and _key_api take the values of the last login_data row in _jobdone. The
 * last two are sent with every timer poll.
 */
public static String _user_name = "";
public static int _user_id = 0;
public static String _key_api = "";
public static int _company_id_chanel = 0;
public static String _phone_notification = "";
public obroro.sms.starter _starter = null;
public obroro.sms.segundoplano _segundoplano = null;
public obroro.sms.httputils2service _httputils2service = null;

/**
 * True from an instance's onCreate or onResume until its onPause clears mostCurrent.
 */
public static boolean isAnyActivityVisible() {
    return mostCurrent != null;
}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this; 
        if (processBA == null) {		
		    processBA = new BA(this.getApplicationContext(), null, null, "obroro.sms", "obroro.sms.main");
            processBA.loadHtSubs(this.getClass());
            // Density is stored once so BALayout can convert dip values for every later layout.
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The process stays marked paused until afterFirstLayout marks it active again after the
        // create event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the previous instance's activityBA reference; afterFirstLayout stores a new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The same WaitForLayout runnable is handed to the starter helper, and the 5 ms poll is
        // scheduled here only when that call returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Runs once the layout has a size, and returns at once for an instance that is no longer
	 * current. Process globals and then per-activity globals are initialised before
	 * activity_create is raised, because the create sequence uses the objects _globals constructs.
	 * mostCurrent is checked again after the create event in case another instance became current
	 * while it ran.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "obroro.sms", "obroro.sms.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from zero before this instance loads its layouts.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the SHELL and CREATE events are raised first, and the activity wrapper is
        // rebuilt for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "obroro.sms.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // From API 11 the menu is invalidated through reflection, so items added during
        // activity_create appear. Reflection failures are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when an activity_actionbarhomeclick handler exists.
            // Reflection errors, such as a missing action bar, are printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
    /**
     * Raises the stored event name with the item's title as the sender and always reports the
     * click as handled.
     */
    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
    	private final String eventName;
    	public B4AMenuItemsClickListener(String eventName) {
    		this.eventName = eventName;
    	}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
    }
    @Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The action bar home button raises activity_actionbarhomeclick and is consumed; any other
        // item falls to the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item); 
            }
    @Override
     public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
		processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
		return true;
	}
    @Override
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}	
	}

	@Override
	 protected void onStart() {
		super.onStart();
        processBA.runHook("onstart", this, null);
	}

	@Override
	 protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // The back key is handled on a later message so that the dialogs can be shown
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Raises activity_keypress with the key code. A null or true answer consumes the key. A false
     * answer on the back key finishes the activity here, because when this runs from a post the
     * original key event was already consumed.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing previousOne here stops a later onCreate from finishing an already destroyed
        // instance.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
    @Override 
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }
    /**
     * Holds the activity weakly and does nothing if it is gone or no longer current when the
     * message runs, so a pause right after a resume doesn't lead to a stale activity_resume.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            main mc = mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        // processBA receives the full result first; the hook gets only the two codes, not the data
        // intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }
    /**
     * Raises this module's globals event; _globals then builds the fresh objects the handlers use.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
	
	/**
	 * Polls every 5 ms until the layout has a nonzero width, then pins the measured width and
	 * height into its layout params and calls afterFirstLayout. It stops quietly if a layout
	 * already happened or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}		
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
    /**
     * Runs _process_globals of main, starter, segundoplano and httputils2service. The flag is set
     * before the calls, so a failure is rethrown unchecked and never retried in this process.
     */
    public static void initializeProcessGlobals() {
    	
        if (processGlobalsRun == false) {
	    	processGlobalsRun = true;
	    	try {
		        		main._process_globals();
starter._process_globals();
segundoplano._process_globals();
httputils2service._process_globals();
		
        	} catch (Exception e) {
		    	throw new RuntimeException(e);
		    }
        }
    }
/**
 * Passed as the event target when the two HTTP jobs are initialised, so their completion reaches
 * this module's _jobdone.
 */
public static Class<?> getObject() {
		return main.class;
	}
/**
 * Runs the create sequence as a state machine. resume loops on state until it returns; each Wait
 * For stores its resume state (67, 68 or 69), returns, and is re-entered with the permission
 * event's arguments in result. State -1 ends the sequence, and the locals are fields so they
 * survive those returns.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(obroro.sms.main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
obroro.sms.main parent;
boolean _firsttime;
String _ruta = "";
int _i = 0;
int _j = 0;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cusers = null;
String _permission = "";
boolean _result = false;
/**
 * Bounds of the outer loop over login rows (step25, limit25) and the inner loop over matching
 * users rows (step30, limit30).
 */
int step25;
int limit25;
int step30;
int limit30;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
mostCurrent._activity.LoadLayout("home",mostCurrent.activityBA);
_ruta = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
if (true) break;

case 1:
this.state = 4;
// The database is copied from the assets only when it is missing, so an existing file with synced
// data is never overwritten.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_ruta,"ikomsms.db")==false) { 
this.state = 3;
}if (true) break;

case 3:
// First run: copy the bundled database to internal storage
this.state = 4;
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"ikomsms.db",_ruta,"ikomsms.db");
 if (true) break;

case 4:
this.state = 5;
// The True argument lets the file be created when it doesn't exist.
mostCurrent._s.Initialize(_ruta,"ikomsms.db",anywheresoftware.b4a.keywords.Common.True);
// The jobs are initialised here because _globals has just replaced them with new objects; the
// names given are the keys _jobdone switches on.
mostCurrent._napi._initialize(processBA,"ListaUsuarios",main.getObject());
mostCurrent._napi2._initialize(processBA,"Registros",main.getObject());
mostCurrent._c = (anywheresoftware.b4a.sql.SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), mostCurrent._s.ExecQuery("SELECT username, password FROM users"));
 if (true) break;

case 5:
this.state = 32;
// With no stored users the Login layout is shown directly; otherwise the stored login rows are
// used to prefill it.
if (mostCurrent._c.getRowCount()==0) { 
this.state = 7;
}else {
this.state = 15;
}if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 13;
// Both branches load the Login layout; when offline a message box is shown as well.
if (_isconnected()) { 
this.state = 10;
}else {
this.state = 12;
}if (true) break;

case 10:
this.state = 13;
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
 if (true) break;

case 12:
this.state = 13;
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Verifique su conexión a internet"),BA.ObjectToCharSequence("Acmesoft"),processBA);
 if (true) break;

case 13:
this.state = 32;
 if (true) break;

case 15:
this.state = 16;
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
mostCurrent._c.Close();
// The users cursor is closed before _c is pointed at the login rows.
mostCurrent._c = (anywheresoftware.b4a.sql.SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), mostCurrent._s.ExecQuery("SELECT username, sinc_date FROM login"));
 if (true) break;

case 16:
this.state = 31;
if (mostCurrent._c.getRowCount()>0) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
this.state = 30;
step25 = 1;
// The bounds are inclusive. With 3 rows the limit is 2 and _i runs 0, 1, 2; state 16 has already
// skipped the loop when there are no rows.
limit25 = mostCurrent._c.getRowCount()-1;
_i = 0;
this.state = 63;
if (true) break;

case 63:
this.state = 30;
// The bound check handles negative steps too, but the step is always 1 here.
if ((step25 > 0 && _i <= limit25) || (step25 < 0 && _i >= limit25)) this.state = 21;
if (true) break;

case 64:
this.state = 63;
// State 64 advances the index and returns to the bound check in state 63.
_i = _i + step25;
if (true) break;

case 21:
this.state = 22;
mostCurrent._c.setPosition(_i);
mostCurrent._label1.setText(BA.ObjectToCharSequence(mostCurrent._c.GetString("sinc_date")));
// label1 shows the current login row's sinc_date, and the users rows with the same username are
// fetched with a bound parameter.
_cusers = (anywheresoftware.b4a.sql.SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), mostCurrent._s.ExecQuery2("SELECT password, username, chanel FROM users where username=?", new String[]{mostCurrent._c.GetString("username")}));
 if (true) break;

case 22:
this.state = 29;
if (_cusers.getRowCount()>0) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
if (true) break;

case 25:
this.state = 28;
step30 = 1;
limit30 = _cusers.getRowCount()-1;
_j = 0;
this.state = 65;
if (true) break;

case 65:
this.state = 28;
if ((step30 > 0 && _j <= limit30) || (step30 < 0 && _j >= limit30)) this.state = 27;
if (true) break;

case 66:
this.state = 65;
_j = _j + step30;
if (true) break;

case 27:
this.state = 66;
_cusers.setPosition(_j);
// Each matching users row overwrites the three fields, so with two rows for one username the
// second one's values are shown.
mostCurrent._user.setText(BA.ObjectToCharSequence(_cusers.GetString("username")));
mostCurrent._password.setText(BA.ObjectToCharSequence(_cusers.GetString("password")));
mostCurrent._ncanal.setText(BA.ObjectToCharSequence(_cusers.GetString("chanel")));
 if (true) break;

case 28:
this.state = 29;
 if (true) break;

case 29:
this.state = 64;
// The inner cursor is closed after each login row before the outer index moves on.
_cusers.Close();
 if (true) break;

case 30:
this.state = 31;
 if (true) break;

case 31:
this.state = 32;
 if (true) break;

case 32:
this.state = 33;
// Permissions are asked one at a time: each CheckAndRequest is followed by a Wait For on
// activity_permissionresult, so the next request starts only after the previous answer arrives.
mostCurrent._starter._rp.CheckAndRequest(processBA,mostCurrent._starter._rp.PERMISSION_SEND_SMS);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 67;
return;
case 67:
this.state = 33;
// result holds the permission name and the granted flag raised by onRequestPermissionsResult.
_permission = (String) result[0];
_result = (Boolean) result[1];
if (true) break;

case 33:
this.state = 42;
// A denial only shows a toast, and the sequence continues either way.
if ((_permission).equals(mostCurrent._starter._rp.PERMISSION_SEND_SMS)) { 
this.state = 35;
}if (true) break;

case 35:
this.state = 36;
if (true) break;

case 36:
this.state = 41;
if (_result==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 38;
}else {
this.state = 40;
}if (true) break;

case 38:
this.state = 41;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Es necesario otorgar permisos para enviar SMS."),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 40:
this.state = 41;
 if (true) break;

case 41:
this.state = 42;
 if (true) break;

case 42:
this.state = 43;
// Same pattern for the phone-state permission.
mostCurrent._starter._rp.CheckAndRequest(processBA,mostCurrent._starter._rp.PERMISSION_READ_PHONE_STATE);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 68;
return;
case 68:
this.state = 43;
_permission = (String) result[0];
_result = (Boolean) result[1];
if (true) break;

case 43:
this.state = 52;
if ((_permission).equals(mostCurrent._starter._rp.PERMISSION_READ_PHONE_STATE)) { 
this.state = 45;
}if (true) break;

case 45:
this.state = 46;
if (true) break;

case 46:
this.state = 51;
if (_result==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 48;
}else {
this.state = 50;
}if (true) break;

case 48:
this.state = 51;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Es necesario otorgar permisos del estado del telefono."),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 50:
this.state = 51;
 if (true) break;

case 51:
this.state = 52;
 if (true) break;

case 52:
this.state = 53;
// Same pattern for reading SMS, after which state 62 ends the sequence.
mostCurrent._starter._rp.CheckAndRequest(processBA,mostCurrent._starter._rp.PERMISSION_READ_SMS);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 69;
return;
case 69:
this.state = 53;
_permission = (String) result[0];
_result = (Boolean) result[1];
if (true) break;

case 53:
this.state = 62;
if ((_permission).equals(mostCurrent._starter._rp.PERMISSION_READ_SMS)) { 
this.state = 55;
}if (true) break;

case 55:
this.state = 56;
if (true) break;

case 56:
this.state = 61;
if (_result==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 58;
}else {
this.state = 60;
}if (true) break;

case 58:
this.state = 61;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Es necesario otorgar permisos del estado del telefono."),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 60:
this.state = 61;
 if (true) break;

case 61:
this.state = 62;
 if (true) break;

case 62:
this.state = -1;
if (true) break;

default:
if (true) break;
}
}
}
}

/**
 * The sequence is started with a null parent, since its states use mostCurrent and processBA
 * instead. This call returns at the first Wait For, and the rest runs as permission answers
 * arrive.
 */
public static void _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
/**
 * Only the back key is handled here, and true keeps the activity open. Choosing Confirmar then
 * Salir ahora exits the app, and either Cancelar button returns true. Dismissing the second dialog
 * without a button falls through to false, and HandleKeyDelayed then finishes the activity.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
int _answer = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Esta seguro que quiere salir?"),BA.ObjectToCharSequence("Atencion: Se pulsó salir"),"Confirmar","","\tCancelar",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),main.mostCurrent.activityBA);
if (_answer==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
int _confirm = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Confirmar salir de la Aplicación?"),BA.ObjectToCharSequence("Atencion: Se pulsó salir"),"Salir ahora","","\tCancelar",(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),main.mostCurrent.activityBA);
if (_confirm==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
if (_confirm==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
return true;
 };
 };
if (_answer==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
return true;
 };
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Releases the wake state taken in _activity_resume.
mostCurrent._pw.ReleaseKeepAlive();
return "";
}
public static String  _activity_resume() throws Exception{
// KeepAlive with True keeps the screen bright while this activity is in front.
mostCurrent._pw.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Empty body; the Wait For steps in the create sequence read these permission answers.
 */
public static void _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
public static String  _button1_click() throws Exception{
// The interval is one minute divided by the rate: 6 per minute gives 10000 ms and 7 gives 8571 ms.
// A rate of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE.
_tiempo = (int) (60000.0/_sms_for_minutes);
mostCurrent._timer1.Initialize(processBA,"Timer1",_tiempo);
mostCurrent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button1.setText(BA.ObjectToCharSequence("En proceso"));
mostCurrent._button2.setText(BA.ObjectToCharSequence("Detener"));
return "";
}
public static String  _button2_click() throws Exception{
// Stops the poll timer and swaps the button labels back to their idle text.
mostCurrent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button2.setText(BA.ObjectToCharSequence("Detenido"));
mostCurrent._button1.setText(BA.ObjectToCharSequence("Play"));
return "";
}
// Makes a value safe to place inside a single-quoted HTML attribute
private static String escapeHtmlAttribute(String text) {
// String.valueOf turns null into the text null. The ampersand is replaced first so the entities
// added afterwards are not escaped again; for example, a'b&c becomes a&#39;b&amp;c.
String value = String.valueOf(text);
return value.replace("&","&amp;").replace("'","&#39;").replace("\"","&quot;").replace("<","&lt;").replace(">","&gt;");
}
public static String  _entrar_click() throws Exception{
// When connected, an invisible full-screen WebView is added and loaded with the form; the
// redirects that follow arrive in _webview1_overrideurl. When offline, only a message box is
// shown.
if (_isconnected()) { 
mostCurrent._webview1.Initialize(mostCurrent.activityBA,"WebView1");
mostCurrent._activity.AddView(mostCurrent._webview1.getObject(),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
mostCurrent._webview1.setZoomEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._webview1.setVisible(anywheresoftware.b4a.keywords.Common.False);
// Hidden form that posts the credentials as soon as the page loads
final String _html = "<!DOCTYPE html><html><body onload='document.frm1.submit()'><form action='https://smsportal.example/loginscan.php' method='post' name='frm1'><input Type='hidden' name='username' value='"+escapeHtmlAttribute(mostCurrent._user.getText())+"'><br><input Type='hidden' name='password' value='"+escapeHtmlAttribute(mostCurrent._password.getText())+"'><br><input Type='hidden' name='chanel' value='"+escapeHtmlAttribute(mostCurrent._ncanal.getText())+"'><br></form></body></html>";
mostCurrent._webview1.LoadHtml(_html);
 }else {
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Imposible Sincronizar con el Servidor, Verifique su conexión a internet"),BA.ObjectToCharSequence("SmsPortal"),processBA);
 };
return "";
}
public static String  _globals() throws Exception{
// Builds fresh objects for every per-activity field and resets the static fields. Each new
// activity instance therefore starts with empty login and channel data until _jobdone fills it.
mostCurrent._timer1 = new Timer();
mostCurrent._pw = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._napi = new httpjob();
mostCurrent._napi2 = new httpjob();
mostCurrent._s = new anywheresoftware.b4a.sql.SQL();
mostCurrent._c = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._button2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._label11 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._ncanal = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._webview1 = new anywheresoftware.b4a.objects.WebViewWrapper();
mostCurrent._entrar = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._user = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._password = new anywheresoftware.b4a.objects.EditTextWrapper();
// This date format also shapes the sinc_date stored in the login table and the _fect value.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd MMM yyyy hh:mm:ss");
mostCurrent._label3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._button1 = new anywheresoftware.b4a.objects.ButtonWrapper();
_company_active_line = "";
_phone_number = "";
_owner_name = "";
_emei = "";
_status = "";
_sms_for_minutes = 0;
_tiempo = 0;
_name_chanel = "";
_rest_after_sms = 0;
_rest_during_minute = 0;
_idchanel = 0;
_number = "";
_mensaje = "";
_accounts_id = 0;
_id = 0;
_fect = "";
mostCurrent._sms = new anywheresoftware.b4a.phone.Phone.PhoneSms();
mostCurrent._pe = new anywheresoftware.b4a.phone.PhoneEvents();
mostCurrent._phoneid = new anywheresoftware.b4a.phone.Phone.PhoneId();
_user_name = "";
_user_id = 0;
_key_api = "";
_company_id_chanel = 0;
_phone_notification = "";
return "";
}
/**
 * Decides connectivity from the device's own address. Briefly binding a server socket on port 8080
 * is only a way to read that address, and the socket is closed straight away.
 */
public static boolean  _isconnected() throws Exception{
anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _ss = null;
String _ip = "";
_ss = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
if (_ss.IsInitialized() == false) {
_ss.Initialize(processBA,8080,"sSocket");
_ss.Close();
 };
_ip = _ss.GetMyIP();
anywheresoftware.b4a.keywords.Common.LogImpl("8327689",_ip,0);
return (_ip.equals("127.0.0.1") == false && _ip.startsWith("fe80::") == false);
}
/**
 * Handles both HTTP jobs by name: ListaUsuarios rebuilds the local login and users data and opens
 * the dashboard, and Registros sends the pending SMS batch. A failed job only shows its error
 * message. Both responses are read as a JSON object whose data key holds the lists used below.
 */
public static String  _jobdone(httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.objects.collections.Map _d = null;
anywheresoftware.b4a.objects.collections.Map _row = null;
anywheresoftware.b4a.objects.collections.List _logindata = null;
anywheresoftware.b4a.objects.collections.List _usersdata = null;
anywheresoftware.b4a.objects.collections.List _companydata = null;
anywheresoftware.b4a.objects.collections.List _chaneldata = null;
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
int _i = 0;
String _text = "";
if (_job._success==anywheresoftware.b4a.keywords.Common.True) { 
switch (BA.switchObjectToInt(_job._jobname,"ListaUsuarios","Registros")) {
case 0: {
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_job._getstring());
_m = _parser.NextObject();
_d = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get("data")));
// The login table is replaced wholesale by login_data. Each insert stamps sinc_date with the
// current time and fills the company fields with 0 and empty text.
mostCurrent._s.ExecNonQuery("DELETE FROM login");
_logindata = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_d.Get("login_data")));
{
final anywheresoftware.b4a.BA.IterableList group32 = _logindata;
final int groupLen32 = group32.getSize()
;int index32 = 0;
;
for (; index32 < groupLen32;index32++){
_row = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group32.Get(index32)));
// These static fields keep the values of the last login_data row.
_user_name = BA.ObjectToString(_row.Get("user"));
_user_id = (int) (BA.ObjectToNumber(_row.Get("id")));
_key_api = BA.ObjectToString(_row.Get("key_api"));
mostCurrent._s.ExecNonQuery2("INSERT INTO login (username, id_user, company_id, sinc_date, company_name, cp_ag, key_codec) VALUES(?, ?, ?, ?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.ObjectToString(_row.Get("user")),BA.ObjectToString(_row.Get("id")),BA.NumberToString(0),anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"",BA.NumberToString(0),BA.ObjectToString(_row.Get("key_api"))}));
 }
};
// The users table is also replaced wholesale.
mostCurrent._s.ExecNonQuery("DELETE FROM users");
_usersdata = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_d.Get("users_data")));
{
final anywheresoftware.b4a.BA.IterableList group55 = _usersdata;
final int groupLen55 = group55.getSize()
;int index55 = 0;
;
for (; index55 < groupLen55;index55++){
_row = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group55.Get(index55)));
// The chanel column takes _idchanel as it stands here, which is the value from the login redirect,
// because users_data_chanel is only read further down.
mostCurrent._s.ExecNonQuery2("INSERT INTO users (id, username, password, chanel) VALUES(?, ?, ?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.ObjectToString(_row.Get("id")),BA.ObjectToString(_row.Get("user")),BA.ObjectToString(_row.Get("password")),BA.NumberToString(_idchanel)}));
 }
};
_companydata = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_d.Get("company_data")));
{
final anywheresoftware.b4a.BA.IterableList group67 = _companydata;
final int groupLen67 = group67.getSize()
;int index67 = 0;
;
for (; index67 < groupLen67;index67++){
_row = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group67.Get(index67)));
// Each company_data row writes its user value into company_name on the login row of _user_id, so
// with several rows the last one remains.
mostCurrent._s.ExecNonQuery2("UPDATE login SET company_name=? WHERE id_user=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{BA.ObjectToString(_row.Get("user")),BA.NumberToString(_user_id)}));
 }
};
mostCurrent._c.Close();
mostCurrent._c = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), mostCurrent._s.ExecQuery("SELECT sinc_date, company_name FROM login"));
if (mostCurrent._c.getRowCount()>0) { 
{
final int step54 = 1;
final int limit54 = mostCurrent._c.getRowCount()-1;
// The title is set once per login row, so the last row's company_name is the one that stays.
for (_i = 0; (step54 > 0 && _i <= limit54) || (step54 < 0 && _i >= limit54); _i = _i + step54) {
mostCurrent._c.setPosition(_i);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._c.GetString("company_name")));
 }
};
 };
_chaneldata = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_d.Get("users_data_chanel")));
{
final anywheresoftware.b4a.BA.IterableList group84 = _chaneldata;
final int groupLen84 = group84.getSize()
;int index84 = 0;
;
for (; index84 < groupLen84;index84++){
_row = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group84.Get(index84)));
// With several users_data_chanel rows, every channel field keeps the last row's values.
_idchanel = (int) (BA.ObjectToNumber(_row.Get("id")));
_company_id_chanel = (int) (BA.ObjectToNumber(_row.Get("company_id_chanel")));
_company_active_line = BA.ObjectToString(_row.Get("company_active_line"));
_phone_number = BA.ObjectToString(_row.Get("phone_number"));
_phone_notification = BA.ObjectToString(_row.Get("phone_number_ws_notification"));
_owner_name = BA.ObjectToString(_row.Get("Owner_name"));
_emei = BA.ObjectToString(_row.Get("emei"));
_name_chanel = BA.ObjectToString(_row.Get("name_chanel"));
_sms_for_minutes = (int) (BA.ObjectToNumber(_row.Get("sms_for_minutes")));
_rest_after_sms = (int) (BA.ObjectToNumber(_row.Get("rest_after_sms")));
_rest_during_minute = (int) (BA.ObjectToNumber(_row.Get("rest_during_minute")));
 }
};
mostCurrent._activity.RemoveAllViews();
// The dashboard replaces the login views, and label3 refers to the dashboard's label once this
// layout is loaded.
mostCurrent._activity.LoadLayout("dashboard",mostCurrent.activityBA);
mostCurrent._label3.setText(BA.ObjectToCharSequence(_name_chanel+" - "+_phone_number+" - "+_owner_name));
 break; }
case 1: {
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
// _fect records when this batch arrived, in the format set in _globals.
_fect = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_parser.Initialize(_job._getstring());
_m = _parser.NextObject();
_d = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_m.Get("data")));
_usersdata = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_d.Get("users_data")));
{
final anywheresoftware.b4a.BA.IterableList group113 = _usersdata;
final int groupLen113 = group113.getSize()
;int index113 = 0;
;
for (; index113 < groupLen113;index113++){
_row = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(group113.Get(index113)));
// The timer and the Play button are disabled while a batch is being sent. Both are re-enabled
// after the loop, including when users_data is empty.
mostCurrent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_number = BA.ObjectToString(_row.Get("number"));
_mensaje = BA.ObjectToString(_row.Get("SMS"));
_id = (int) (BA.ObjectToNumber(_row.Get("id")));
// An empty number marks the row as an error, sets the number to 0 and sends nothing.
if ((_number).equals("")) { 
_number = BA.NumberToString(0);
_status = "error";
 }else {
_status = "completed";
 };
if ((_status).equals("completed")) { 
// The phone events are reinitialised for each message, and each message gets a new PhoneSms
// object.
mostCurrent._pe.InitializeWithPhoneState(processBA,"PE",mostCurrent._phoneid);
mostCurrent._sms = new anywheresoftware.b4a.phone.Phone.PhoneSms();
// The sent text is the message plus a space and the current time.
_text = _mensaje+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// Both flags true request sent and delivered reports, which arrive in _pe_smssentstatus and
// _pe_smsdelivered.
mostCurrent._sms.Send2(_number,_text,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True);
mostCurrent._label1.setText(BA.ObjectToCharSequence("Enviando mensaje para "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_number)+"\n"+"Message: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_text)+"\n"));
 };
 }
};
mostCurrent._timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._button1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_job._errormessage),BA.ObjectToCharSequence("Error"),processBA);
 };
return "";
}
public static String  _pe_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
// Appends to label1, which _jobdone last overwrote with the text being sent.
anywheresoftware.b4a.keywords.Common.LogImpl("8720901","Recibido de "+_phonenumber,0);
mostCurrent._label1.setText(BA.ObjectToCharSequence(mostCurrent._label1.getText()+"Recibido de "+_phonenumber+"\n"));
return "";
}
public static String  _pe_smssentstatus(boolean _success,String _phonenumber,String _message,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
// Appends the success flag, number and message to label1, so every report adds a line.
anywheresoftware.b4a.keywords.Common.LogImpl("8786436","Estatus de mensaje:"+BA.ObjectToString(_success)+" : "+_phonenumber+" "+_message,0);
mostCurrent._label1.setText(BA.ObjectToCharSequence(mostCurrent._label1.getText()+"Estatus de mensaje:"+BA.ObjectToString(_success)+" : "+_phonenumber+" "+_message+"\n"));
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Each tick asks for pending messages with the API key, user id and channel id; the response
 * reaches _jobdone as the Registros job.
 */
public static String  _timer1_tick() throws Exception{
mostCurrent._napi2._download2("https://smsportal.example/apiprocess.php",new String[]{"api_id",_key_api,"user",BA.NumberToString(_user_id),"idchanel",BA.NumberToString(_idchanel),"o","json"});
return "";
}
/**
 * Reads the login redirects. Take an index.php URL whose query is kysd=K&cp=1&usr=U&chanel=7.
 * Splitting on &usr= keeps the second piece, U&chanel=7. Splitting that on &chanel= gives U as the
 * user and 7 as the channel. Splitting the URL on ?kysd= and then on &cp= leaves K as the API id.
 * The method always returns false.
 */
public static boolean  _webview1_overrideurl(String _url) throws Exception{
String _apiid = "";
String _usr = "";
String[] _parts = null;
int _x = 0;
if (_url.contains("index.php")) { 
// The login redirect carries the user, channel and API id in its query string
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\&usr=",_url);
_x = 1;
for (String _part : _parts) {
if (_x==2) { 
_usr = _part;};
_x = _x+1;
 }
;
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\&chanel=",_usr);
_x = 1;
for (String _part : _parts) {
if (_x==1) { 
_usr = _part;};
if (_x==2) { 
// A channel value that is not numeric makes Double.parseDouble throw, and the user-list request is
// then not started.
_idchanel = (int) (Double.parseDouble(_part));};
_x = _x+1;
 }
;
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\?kysd=",_url);
_x = 1;
for (String _part : _parts) {
if (_x==2) { 
_apiid = _part;};
_x = _x+1;
 }
;
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\&cp=",_apiid);
_x = 1;
for (String _part : _parts) {
if (_x==1) { 
_apiid = _part;};
_x = _x+1;
 }
;
// Starts the ListaUsuarios job, whose response _jobdone turns into the local tables and the
// dashboard.
mostCurrent._napi._download2("https://smsportal.example/apiscansms.php",new String[]{"api_id",_apiid,"user",_usr,"idchanel",BA.NumberToString(_idchanel),"o","json"});
 };
// Error codes 1, 4 and 5 on sesion.php are shown in label3 as wrong credentials, an unconfirmed
// account or a wrong channel.
if (_url.contains("sesion.php?error=1")) { 
mostCurrent._label3.setText(BA.ObjectToCharSequence("Usuario o Password incorrecto"));
 };
if (_url.contains("sesion.php?error=4")) { 
mostCurrent._label3.setText(BA.ObjectToCharSequence("Su cuenta no está confirmada"));
 };
if (_url.contains("sesion.php?error=5")) { 
mostCurrent._label3.setText(BA.ObjectToCharSequence("Canal incorrecto"));
 };
return false;
}
}
