// Stand-in for the app's runtime (not its maker's code): the wake lock and the SMS sender.
package anywheresoftware.b4a.phone;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.SmsManager;

import anywheresoftware.b4a.BA;

public class Phone {
    public static class PhoneWakeState {
        static PowerManager.WakeLock wakeLock;

        /** Keeps the screen on until ReleaseKeepAlive. */
        @SuppressWarnings("deprecation")
        public void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            PowerManager pm = (PowerManager) ba.context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    : PowerManager.SCREEN_DIM_WAKE_LOCK, "app:keepalive");
            wakeLock.acquire();
        }

        public void ReleaseKeepAlive() {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }

    public static class PhoneSms {
        static final String SENT = "anywheresoftware.b4a.phone.SMS_SENT";
        static final String DELIVERED = "anywheresoftware.b4a.phone.SMS_DELIVERED";
        static int requests;

        /** Sends the text; PhoneEvents raises SmsSentStatus and SmsDelivered for the reports asked for. */
        public void Send2(String phoneNumber, String text, boolean receiveSentNotification,
                boolean receiveDeliveredNotification) {
            SmsManager.getDefault().sendTextMessage(phoneNumber, null, text,
                    receiveSentNotification ? report(SENT, phoneNumber) : null,
                    receiveDeliveredNotification ? report(DELIVERED, phoneNumber) : null);
        }

        static PendingIntent report(String action, String phoneNumber) {
            Intent intent = new Intent(action).setPackage(BA.applicationContext.getPackageName())
                    .putExtra("phone", phoneNumber);
            return PendingIntent.getBroadcast(BA.applicationContext, ++requests, intent, PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * PhoneId has no members in this stub, while the B4A Phone library's PhoneId offers methods
     * that read device and SIM identifiers, such as GetDeviceId and GetLine1Number.
     */
    public static class PhoneId {
    }
}
