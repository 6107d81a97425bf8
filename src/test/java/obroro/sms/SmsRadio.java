/*
 * Shadows SmsManager so that every sendTextMessage is recorded, with its report intents, in the
 * static list sent. AppHost.idle later fires those intents and the tests count and read the list.
 */
package obroro.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** The phone's radio for the host: keeps every SMS that goes out, with its report intents. */
@Implements(SmsManager.class)
public class SmsRadio extends ShadowSmsManager {
    /**
     * Static and shared by every instance; AppHost.start clears it.
     */
    public static final List<Sms> sent = new ArrayList<>();

    public static class Sms {
        public String number, text;
        public PendingIntent sentReport, deliveredReport;
        /**
         * Set by AppHost.idle, so each SMS's reports are sent only once.
         */
        public boolean reported;
    }

    @Implementation
    @Override
    protected void sendTextMessage(String destination, String center, String text, PendingIntent sentReport,
            PendingIntent deliveredReport) {
        // super keeps ShadowSmsManager's own record of the last message as well.
        super.sendTextMessage(destination, center, text, sentReport, deliveredReport);
        Sms sms = new Sms();
        sms.number = destination;
        sms.text = text;
        sms.sentReport = sentReport;
        sms.deliveredReport = deliveredReport;
        sent.add(sms);
    }
}
