/*
 * Runs the app through AppHost with no server. The tests cover the first database copy, filling
 * the form from saved rows, the order of permission requests, the wake lock, the scaled layouts,
 * and the two-step Back confirmation.
 */
package obroro.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Start-up, permissions, wake lock, layouts and Back: the jobs that need no portal. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    final AppHost host = new AppHost();

    @Test
    public void firstStartCopiesTheDatabaseAndShowsAnEmptyLogin() throws Exception {
        host.start();
        // The first start copies the database asset into the files folder.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ikomsms.db").exists());
        assertEquals("", host.text("user") + host.text("password") + host.text("ncanal"));
        assertEquals("Entrar", host.text("entrar"));
    }

    @Test
    public void savedUserFillsInTheLoginForm() throws Exception {
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ikomsms.db");
        // Files.copy fails if the file already exists, so this relies on the files folder holding
        // no database before start.
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("ikomsms.db")) {
            Files.copy(asset, db.toPath());
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL("INSERT INTO users VALUES (?, ?, ?, ?)", new Object[] {"7", "ana", "pw", "3"});
        sql.execSQL("INSERT INTO users VALUES (?, ?, ?, ?)", new Object[] {"8", "beto", "clave", "4"});
        // Two saved logins; the form must take beto's, with the channel from his users row and the
        // time from his login row.
        sql.execSQL("INSERT INTO login VALUES (?, ?, 0, ?, 'Acme', 0, ?)", new Object[] {"ana", "7", "15 Dec 2026 10:00:00", "K"});
        sql.execSQL("INSERT INTO login VALUES (?, ?, 0, ?, 'Acme', 0, ?)", new Object[] {"beto", "8", "16 Dec 2026 09:00:00", "K8"});
        sql.close();
        host.start();
        assertEquals("beto clave 4 16 Dec 2026 09:00:00", host.text("user") + " " + host.text("password") + " "
                + host.text("ncanal") + " " + host.text("label1"));
    }

    @Test
    public void permissionsAreAskedInTurnAndARefusalShowsItsToast() throws Exception {
        host.start();
        // The three requests come one after another, each only once the previous one is answered.
        assertEquals(Manifest.permission.SEND_SMS, host.permissionRequest());
        host.answerPermission(true);
        assertEquals(Manifest.permission.READ_PHONE_STATE, host.permissionRequest());
        // A refusal shows its toast, yet the app still goes on to ask for the next permission.
        host.answerPermission(false);
        assertEquals("Es necesario otorgar permisos del estado del telefono.", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_SMS, host.permissionRequest());
        host.answerPermission(true);
        assertNull(host.permissionRequest());
    }

    @Test
    public void screenIsKeptAwakeWhileShowing() throws Exception {
        host.start();
        // The wake lock is held from start-up and released by onPause.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        host.controller.pause();
        assertFalse(lock.isHeld());
    }

    int[] place(String name) {
        // AbsoluteLayout parameters carry the position and width the layout scripts set: x, y,
        // width.
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) host.view(name).getLayoutParams();
        return new int[] {p.x, p.y, p.width};
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void layoutsAreScaledThenSetByTheirScripts() throws Exception {
        host.start();
        // 720 x 1216: scale 1 + 0.3 * (1936 / 750 - 1); the logo, 100 wide, becomes 147.
        assertEquals(720, host.activity.layout.getWidth());
        assertEquals(1216, host.activity.layout.getHeight());
        assertEquals(287, place("imageview1")[0]);
        assertEquals(669, place("imageview1")[2]);
        assertEquals(669, place("user")[2]);
        assertEquals(436, place("entrar")[1]);
        // The old views are removed first, so the tag lookup finds the newly loaded layout's views
        // and not the login's.
        main.mostCurrent._activity.RemoveAllViews();
        main.mostCurrent._activity.LoadLayout("home", main.mostCurrent.activityBA);
        assertEquals(260, place("imageview1")[0]);
        assertEquals(213, place("label1")[0]);
        main.mostCurrent._activity.RemoveAllViews();
        main.mostCurrent._activity.LoadLayout("dashboard", main.mostCurrent.activityBA);
        assertEquals(684, place("label1")[2]);
        assertEquals(684, place("button2")[2]);
    }

    void backThenPress(String... buttons) throws Exception {
        // All presses are posted before the one idle; each waits for the next unpressed dialog, so
        // they answer the dialogs in turn.
        host.back();
        for (String button : buttons)
            host.press(button, () -> { });
        host.idle();
    }

    @Test
    public void backAsksTwiceBeforeTheAppEnds() throws Exception {
        host.start();
        // Cancelar on the first dialog leaves the app running.
        backThenPress("Cancelar");
        assertFalse(host.ended() || host.dialog() != null);
        // Confirmar opens a second dialog, and Cancelar there still keeps the app.
        backThenPress("Confirmar", "Cancelar");
        assertFalse(host.ended() || host.dialog() != null);
        // Only Confirmar followed by Salir ahora ends the app.
        backThenPress("Confirmar", "Salir ahora");
        assertTrue(host.ended());
    }
}
