// Stand-in for the app's runtime (not its maker's code): the dialogs that show, and the modal wait for one.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> showing = new ArrayList<>();

    public static void show(Dialog dialog) {
        showing.add(dialog);
        dialog.setOnDismissListener(d -> showing.remove(d));
        dialog.show();
    }

    /** Dispatches the main thread's messages until the dialog is dismissed. */
    public static void waitForDismiss(Dialog dialog) throws Exception {
        Method next = MessageQueue.class.getDeclaredMethod("next");
        next.setAccessible(true);
        MessageQueue queue = Looper.myQueue();
        while (dialog.isShowing()) {
            Message message = (Message) next.invoke(queue);
            if (message == null)
                return;
            message.getTarget().dispatchMessage(message);
        }
    }

    public static void dismiss(boolean onPause) {
        isDismissing = true;
        for (Dialog dialog : new ArrayList<>(showing))
            dialog.dismiss();
    }
}
