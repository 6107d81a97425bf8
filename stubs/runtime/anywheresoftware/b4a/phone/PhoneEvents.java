// Stand-in for the app's runtime (not its maker's code): receives the SMS reports and raises their events.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PhoneEvents {
    BroadcastReceiver receiver;

    /** Raises name_SmsSentStatus(Success, PhoneNumber, Message, Intent) and name_SmsDelivered(PhoneNumber, Intent). */
    public void InitializeWithPhoneState(BA ba, String eventName, Phone.PhoneId phoneId) {
        // This stub ignores phoneId and never raises PhoneStateChanged, unlike the B4A library's
        // InitializeWithPhoneState, which starts listening for phone state changes.
        String name = eventName.toLowerCase(BA.cul);
        if (receiver != null)
            ba.context.unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                IntentWrapper wrapper = new IntentWrapper();
                wrapper.setObject(intent);
                String phone = intent.getStringExtra("phone");
                if (Phone.PhoneSms.SENT.equals(intent.getAction())) {
                    int code = getResultCode();
                    ba.raiseEvent(null, name + "_smssentstatus", code == Activity.RESULT_OK, phone,
                            code == Activity.RESULT_OK ? "OK" : "Error " + code, wrapper);
                } else
                    ba.raiseEvent(null, name + "_smsdelivered", phone, wrapper);
            }
        };
        IntentFilter filter = new IntentFilter(Phone.PhoneSms.SENT);
        filter.addAction(Phone.PhoneSms.DELIVERED);
        ba.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
