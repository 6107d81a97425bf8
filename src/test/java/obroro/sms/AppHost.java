/*
 * Drives the app's main activity under Robolectric for the tests and for Launcher. start resets
 * main's static process state and builds the activity. idle is the pump that every action ends
 * with: it runs the main looper, posts pages that submit themselves, and reports sent SMS. The
 * identity map done marks each permission request, dialog and page already handled, so later calls
 * skip them. HTTP answers arrive on other threads, so waitSeconds and until sleep in real time
 * between idles.
 */
package obroro.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's host under Robolectric: screen, touch, keys, the permission dialog, a browser and the SMS radio. */
public class AppHost {
    /**
     * Posts to the main looper, so press runs between the looper's other tasks.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by identity, so a new dialog or request that equals an old one still counts as
     * unanswered.
     */
    final IdentityHashMap<Object, Boolean> done = new IdentityHashMap<>();
    /**
     * Filled by idle; Launcher prints and then clears these lines.
     */
    final List<String> radioLog = new ArrayList<>();
    ActivityController<main> controller;
    main activity;

    /** Starts the app as a new process starts it. */
    public main start() throws Exception {
        // These statics outlive an activity, so without the reset a second start in the same test
        // would see the previous run as still alive; processGlobalsRun is private, hence
        // reflection.
        main.processBA = null;
        main.mostCurrent = null;
        main.previousOne = null;
        main.isFirst = true;
        main.afterFirstLayout = false;
        java.lang.reflect.Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        // sent is static, so counts in a test start from zero at each start.
        SmsRadio.sent.clear();
        controller = Robolectric.buildActivity(main.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread, then the browser's and the radio's part. */
    public void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (WebView web : views(WebView.class))
            browse(web);
        // Iterates over a copy because the idle below runs app code that may send more SMS into
        // the list.
        for (SmsRadio.Sms sms : new ArrayList<>(SmsRadio.sent))
            if (!sms.reported) {
                // Marked first, so each SMS is reported in exactly one idle.
                sms.reported = true;
                radioLog.add("SMS to " + sms.number + ": " + sms.text);
                if (sms.sentReport != null)
                    sms.sentReport.send(activity, Activity.RESULT_OK, null);
                if (sms.deliveredReport != null)
                    sms.deliveredReport.send(activity, Activity.RESULT_OK, null);
                // Idling after each SMS lets the app handle its sent and delivered reports before
                // the next SMS's reports go out, which fixes the order of the lines the app logs.
                shadowOf(Looper.getMainLooper()).idle();
            }
    }

    /** That much of the app's time passes, as much real time with it, so that HTTP answers arrive. */
    public void waitSeconds(double seconds) throws Exception {
        // Rounds of 100 ms: 2.5 s gives 25 rounds, 0.05 s still gives one (0 < 0.5), and 0 gives
        // none.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            // Advancing the looper's clock makes the app's timers fire; the sleep before it gives
            // the HTTP threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        }
    }

    /** Lets up to 10 s of real time pass, for an answer that the condition waits for. */
    public void until(BooleanSupplier condition) throws Exception {
        // At most 200 rounds of 50 ms, so 10 s. It returns quietly when the condition never holds,
        // and the caller's assertion then fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    <T extends View> List<T> views(Class<T> type) {
        // Only direct children of activity.layout are searched, not nested views; the list is
        // empty once no activity is current.
        List<T> found = new ArrayList<>();
        if (main.mostCurrent != null)
            for (int i = 0; i < activity.layout.getChildCount(); i++)
                if (type.isInstance(activity.layout.getChildAt(i)))
                    found.add(type.cast(activity.layout.getChildAt(i)));
        return found;
    }

    public View view(String name) {
        // Searches the whole window's tree by tag and gives null when no view has it, so text,
        // type and tap then throw.
        return activity.getWindow().getDecorView().findViewWithTag(name);
    }

    public String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    public void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    public void tap(String name) throws Exception {
        view(name).performClick();
        idle();
    }

    public void back() {
        // Only a key-down is dispatched, with no key-up and no idle; the caller has to idle.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The permission that the app asks for and that has no answer yet, or null. */
    public String permissionRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first permission of the request is reported; once answered, the request sits in
        // done and this gives null until the app asks again.
        return request == null || done.containsKey(request) ? null : request.requestedPermissions[0];
    }

    public void answerPermission(boolean allow) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        done.put(request, true);
        if (allow)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Calls the activity directly, so no system dialog is involved.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    public AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed latest dialog counts as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The dialog's buttons that show, positive, neutral, negative; none without a dialog. */
    static List<Button> buttons(AlertDialog dialog) {
        List<Button> shown = new ArrayList<>();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog == null ? null : dialog.getButton(which);
            // Buttons a dialog does not use stay hidden, so only labelled ones are listed.
            if (button != null && button.getVisibility() == View.VISIBLE)
                shown.add(button);
        }
        return shown;
    }

    /** Presses the button so labelled on the dialog showing, as soon as there is one: a modal one too. */
    public void press(String text, Runnable after) {
        // Retries itself on the looper instead of clicking at once, so it can wait for a dialog
        // that appears only later.
        handler.post(new Runnable() {
            int tries;

            public void run() {
                // A dialog already pressed is skipped. With backThenPress("Confirmar",
                // "Cancelar"), the second press therefore waits for the dialog that Confirmar
                // opens.
                AlertDialog dialog = dialog() == null || done.containsKey(dialog()) ? null : dialog();
                for (Button button : buttons(dialog))
                    if (button.getText().toString().trim().equals(text.trim())) {
                        done.put(dialog, true);
                        button.performClick();
                        // after is posted, so it runs once the click's own work has been handled.
                        handler.post(after);
                        return;
                    }
                // 100 looper turns, not a timed wait. After that it reports and still runs after,
                // so Launcher prints a screen anyway.
                if (++tries < 100)
                    handler.post(this);
                else {
                    System.out.println("No button \"" + text + "\" on the screen.");
                    after.run();
                }
            }
        });
    }

    public boolean ended() {
        return ShadowProcess.wasKilled(android.os.Process.myPid()) || activity.isFinishing();
    }

    /** Posts a page's form that submits itself on load, as a browser does, and hands the redirect to the client. */
    void browse(WebView web) throws Exception {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // Only pages whose HTML calls submit() from an onload are posted, and each page only once.
        if (page == null || done.containsKey(page) || !page.data.matches("(?s).*onload=.*submit\\(\\).*"))
            return;
        done.put(page, true);
        Matcher form = Pattern.compile("<form[^>]*action='([^']*)'").matcher(page.data);
        // The find result is not checked: a page without a single-quoted action makes form.group
        // below throw IllegalStateException.
        form.find();
        StringBuilder body = new StringBuilder();
        // Only inputs that have a single-quoted name before a single-quoted value are sent.
        Matcher input = Pattern.compile("<input[^>]*name='([^']*)' value='([^']*)'").matcher(page.data);
        while (input.find())
            body.append(body.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(URLEncoder.encode(decode(input.group(2)), "UTF-8"));
        URL action = new URL(decode(form.group(1)));
        HttpURLConnection post = (HttpURLConnection) action.openConnection();
        // Redirects are not followed, so the Location can be read and handed to the app's
        // WebViewClient as a browser would.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading a header sends the body and reads the response; the status is read only to
        // complete the exchange.
        String location = post.getHeaderField("Location");
        post.getResponseCode();
        if (location != null)
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(action, location).toString());
    }

    static String decode(String attribute) {
        // Decodes decimal numeric entities and five named ones; hex entities such as &#x27; stay
        // as written.
        Matcher entity = Pattern.compile("&(#\\d+|amp|quot|lt|gt|apos);").matcher(attribute);
        StringBuilder out = new StringBuilder();
        while (entity.find()) {
            String e = entity.group(1);
            // The number is cast to one char, so &#39; gives ' but code points above 0xFFFF come
            // out wrong, and an over-long number throws NumberFormatException.
            String c = e.startsWith("#") ? String.valueOf((char) Integer.parseInt(e.substring(1)))
                    : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : "'";
            // quoteReplacement is needed because a decoded $ or \ would otherwise be read as a
            // group reference.
            entity.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        return entity.appendTail(out).toString();
    }

    /** The screen: title, the layout's views by name, the dialog, the newest toast, the permission request. */
    public String screen() {
        // One line for the title, then "tag: text" per tagged view, then lines for the dialog, the
        // toast and the open permission request.
        StringBuilder s = new StringBuilder("== " + activity.getTitle() + " ==\n");
        for (View v : views(View.class))
            if (v.getTag() != null) {
                s.append(v.getTag());
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    // An empty field with a hint shows the hint in brackets, such as [Usuario].
                    s.append(": ").append(t.getText().length() == 0 && t.getHint() != null ? "[" + t.getHint() + "]" : t.getText());
                }
                // Disabled views are marked, so a screen shows when a button is greyed out.
                s.append(v.isEnabled() ? "" : " (disabled)").append('\n');
            }
        AlertDialog dialog = dialog();
        if (dialog != null) {
            s.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" | ").append(shadowOf(dialog).getMessage());
            for (Button b : buttons(dialog))
                s.append(" [").append(b.getText().toString().trim()).append(']');
            s.append('\n');
        }
        // The newest toast is printed on every later screen until a newer toast replaces it.
        if (ShadowToast.getTextOfLatestToast() != null)
            s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        if (permissionRequest() != null)
            s.append("permission request: ").append(permissionRequest()).append(" (allow / deny)\n");
        return s.toString();
    }
}
