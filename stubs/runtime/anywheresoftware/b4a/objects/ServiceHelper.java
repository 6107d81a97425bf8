// Stand-in for the app's runtime (not its maker's code): the start of the app's starter.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        /** The starter here holds process globals only, which the activity sets up: it is always ready. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable onStarted, boolean force) {
            return true;
        }
    }
}
