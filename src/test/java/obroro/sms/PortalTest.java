/*
 * Tests login, synchronisation, Play and Stop, and SMS sending against a PortalServer loaded from
 * the example data file. Each test gets its own server on a fixed port, so it is stopped after the
 * test to free that port. HTTP answers arrive on other threads, so the tests wait with until and
 * read what sync stored through main.mostCurrent._s.
 */
package obroro.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import smsportal.PortalServer;

/** Login, sync, Play, Stop and the SMS, against the portal stand-in with the README's example data. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    final AppHost host = new AppHost();
    PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer("stubs/portal/example.txt");
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    void login(String user, String password, String channel) throws Exception {
        host.type("user", user);
        host.type("password", password);
        host.type("ncanal", channel);
        host.tap("entrar");
        // Returns on either outcome: button1 appears after a login that succeeds, and label3 shows
        // the reason after one that fails.
        host.until(() -> host.view("button1") != null || !host.text("label3").isEmpty());
    }

    void startAndLogin() throws Exception {
        host.start();
        // One answer for each of the three permission requests the app makes at start-up.
        for (int i = 0; i < 3; i++)
            host.answerPermission(true);
        // The quote, ampersand and less-than in the password test that the form's values are
        // decoded and encoded correctly.
        login("ana", "se'cr&<to", "3");
    }

    String rows(String query) {
        StringBuilder s = new StringBuilder();
        // Columns are joined with "," and each row ends with ";", as in "7,ana,pw,3;".
        try (Cursor c = main.mostCurrent._s.ExecQuery(query)) {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++)
                    s.append(c.getString(i)).append(i == c.getColumnCount() - 1 ? ";" : ",");
        }
        return s.toString();
    }

    @Test
    public void loginSyncsTheChannelAndANewStartFillsInTheForm() throws Exception {
        startAndLogin();
        assertEquals("Transportes Acme", host.activity.getTitle().toString());
        assertEquals("Ventas - 5551234 - Ana Ruiz", host.text("label3"));
        assertEquals("ana,7,K7ana2026,Transportes Acme;", rows("SELECT username, id_user, key_codec, company_name FROM login"));
        // Both users of the company are stored, each with the channel of this login.
        assertEquals("7,ana,se'cr&<to,3;8,beto,clave,3;", rows("SELECT * FROM users"));
        // The whole activity lifecycle ends before a new start, so the form must be filled from
        // what the sync stored.
        host.controller.pause().stop().destroy();
        host.start();
        assertEquals("ana se'cr&<to 3", host.text("user") + " " + host.text("password") + " " + host.text("ncanal"));
        assertTrue(host.text("label1").matches("\\d\\d \\w+ \\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void refusedLoginsSayWhy() throws Exception {
        host.start();
        // Wrong password, unconfirmed account and a channel of another company each map to their
        // own text.
        login("ana", "wrong", "3");
        assertEquals("Usuario o Password incorrecto", host.text("label3"));
        login("beto", "clave", "3");
        assertEquals("Su cuenta no está confirmada", host.text("label3"));
        login("ana", "se'cr&<to", "4");
        assertEquals("Canal incorrecto", host.text("label3"));
    }

    @Test
    public void refusedKeyShowsTheErrorDialog() throws Exception {
        host.start();
        // An empty login fails at once. The test then hands the client a page with a wrong key,
        // which the API answers with 403; its body becomes the dialog's message.
        login("", "", "");
        WebView web = host.views(WebView.class).get(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://smsportal.example/index.php?kysd=WRONG&cp=1&usr=7&chanel=3");
        host.until(() -> host.dialog() != null);
        assertEquals("Error", shadowOf(host.dialog()).getTitle().toString());
        assertEquals("Clave de API o canal incorrecto", shadowOf(host.dialog()).getMessage().toString());
    }

    void advance(int seconds) throws Exception {
        // Moving the looper clock lets the app's timer fire; until then waits for the two queued
        // messages of the example data to go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.until(() -> SmsRadio.sent.size() == 2);
    }

    @Test
    public void playTicksAndStopStops() throws Exception {
        startAndLogin();
        host.tap("button1");
        assertEquals("En proceso Detener", host.text("button1") + " " + host.text("button2"));
        host.tap("button2");
        assertEquals("Play Detenido", host.text("button1") + " " + host.text("button2"));
        // After Stop, 20 s of looper time plus half a second of real time must send nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(500);
        host.idle();
        assertEquals(0, SmsRadio.sent.size());
        host.tap("button1");
        advance(10);
        assertEquals(2, SmsRadio.sent.size());
    }

    @Test
    public void queuedMessagesWithANumberGoOutAsSms() throws Exception {
        startAndLogin();
        host.tap("button1");
        advance(10);
        // The SMS go out in the order the server queued them.
        assertEquals("5550001", SmsRadio.sent.get(0).number);
        assertTrue(SmsRadio.sent.get(0).text.matches("Su pedido está listo \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("5550002", SmsRadio.sent.get(1).number);
        assertTrue(host.text("label1").startsWith("Enviando mensaje para 5550002\nMessage: Pago recibido, gracias "));
        assertTrue(host.view("button1").isEnabled());
    }

    @Test
    public void smsReportsAddTheirLines() throws Exception {
        startAndLogin();
        host.tap("button1");
        advance(10);
        // Each SMS adds a sent line and then a received line before the next SMS is handled,
        // because AppHost idles after each SMS's reports.
        assertTrue(host.text("label1").endsWith("\nEstatus de mensaje:true : 5550001 OK\nRecibido de 5550001\n"
                + "Estatus de mensaje:true : 5550002 OK\nRecibido de 5550002\n"));
    }
}
