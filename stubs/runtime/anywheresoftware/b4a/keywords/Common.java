// Stand-in for the app's runtime (not its maker's code): the keywords that the app calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Process;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1;

    public static class KeyCodes {
        public static final int KEYCODE_BACK = 4;
    }

    public static class DialogResponse {
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
        public static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
        public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    }

    public static class File {
        static final String ASSETS = "AssetsDir";

        public static String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }

        public static String getDirAssets() {
            return ASSETS;
        }

        public static boolean Exists(String dir, String fileName) {
            if (!ASSETS.equals(dir))
                return new java.io.File(dir, fileName).exists();
            try (InputStream in = open(dir, fileName)) {
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }

        public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget)
                throws java.io.IOException {
            try (InputStream in = open(dirSource, fileSource)) {
                Files.copy(in, Paths.get(dirTarget, fileTarget), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        static InputStream open(String dir, String fileName) throws java.io.IOException {
            return ASSETS.equals(dir) ? BA.applicationContext.getAssets().open(fileName)
                    : new FileInputStream(new java.io.File(dir, fileName));
        }
    }

    public static class DateTime {
        static String dateFormat = "MM/dd/yyyy";

        public static void setDateFormat(String pattern) {
            dateFormat = pattern;
        }

        public static long getNow() {
            return System.currentTimeMillis();
        }

        public static String Date(long ticks) {
            return new SimpleDateFormat(dateFormat, BA.cul).format(new Date(ticks));
        }

        public static String Time(long ticks) {
            return new SimpleDateFormat("HH:mm:ss", BA.cul).format(new Date(ticks));
        }
    }

    public static class Regex {
        public static String[] Split(String pattern, String text) {
            return Pattern.compile(pattern).split(text);
        }
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
        // The sender filter is ignored here, so the named event from any sender resumes the sub;
        // B4A resumes it only when the event comes from the sender given.
        ba.waitFor(event, rsub);
    }

    public static void LogImpl(String line, String message, int color) {
        BA.LogInfo(message);
    }

    public static String SmartStringFormatter(String format, Object value) {
        // The format is ignored and the value always goes through ObjectToString, while B4A
        // applies it, for example as NumberFormat for 1.2.
        return BA.ObjectToString(value);
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.setObject(Arrays.asList(array));
        return list;
    }

    public static int DipToCurrent(int length) {
        return (int) (length * Density);
    }

    public static int PerXToCurrent(float percentage, BA ba) {
        return (int) (ba.vg.getWidth() * percentage / 100);
    }

    public static int PerYToCurrent(float percentage, BA ba) {
        return (int) (ba.vg.getHeight() * percentage / 100);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        // No Msgbox_Result event is raised when this dialog closes, unlike B4A's MsgboxAsync,
        // which raises it.
        Msgbox.show(new AlertDialog.Builder(ba.currentActivity()).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).create());
    }

    /** Shows the dialog and returns the DialogResponse of the button pressed; empty texts give no button. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) throws Exception {
        int[] answer = {DialogResponse.CANCEL};
        DialogInterface.OnClickListener click = (d, which) -> answer[0] = which;
        // The icon argument is never used, so the dialog shows no icon; B4A shows it when it is
        // not Null.
        AlertDialog.Builder builder = new AlertDialog.Builder(ba.currentActivity()).setTitle(title)
                .setMessage(message).setCancelable(false);
        if (!positive.isEmpty())
            builder.setPositiveButton(positive, click);
        if (!cancel.isEmpty())
            builder.setNeutralButton(cancel, click);
        if (!negative.isEmpty())
            builder.setNegativeButton(negative, click);
        AlertDialog dialog = builder.create();
        Msgbox.show(dialog);
        Msgbox.waitForDismiss(dialog);
        return answer[0];
    }

    public static void ExitApplication() {
        Process.killProcess(Process.myPid());
    }
}
