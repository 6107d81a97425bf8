// Stand-in for the app's runtime (not its maker's code): asks the activity for a dangerous permission.
package anywheresoftware.b4a.objects;

import android.Manifest;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;
    public final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;

    /** Asks for the permission; when it is granted already, Activity_PermissionResult comes on a later message. */
    public void CheckAndRequest(BA ba, String permission) {
        if (ba.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", false,
                    new Object[] {permission, true});
        else
            ba.currentActivity().requestPermissions(new String[] {permission}, 1);
    }
}
