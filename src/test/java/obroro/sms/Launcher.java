/*
 * Lets a person drive the app from typed lines. main puts the data file path into a system
 * property and runs Session under JUnit, exiting with 0 or 1 according to the result. Session
 * starts the server and the app, and a reader thread posts each line to the main looper while the
 * test thread keeps idling until the app ends. A semaphore gets one permit per printed screen, so
 * each line waits until the screen for the previous line is out.
 */
package obroro.sms;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import smsportal.PortalServer;

/** Starts the portal stand-in with the data file given, then runs the app under Robolectric, used by typed lines. */
public class Launcher {
    public static void main(String[] args) throws Exception {
        // The data path is required; without an argument this throws before any test runs. A
        // property is used because JUnit builds Session itself.
        System.setProperty("portal.data", args[0]);
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        final AppHost host = new AppHost();
        final java.util.concurrent.Semaphore shown = new java.util.concurrent.Semaphore(0);

        @Test
        public void run() throws Exception {
            PortalServer portal = new PortalServer(System.getProperty("portal.data"));
            host.start();
            // The first screen releases the permit that lets the first line through.
            show();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                    for (String line; (line = in.readLine()) != null;) {
                        String command = line.trim();
                        shown.acquire(); // the next line once the screen of the last one is out
                        host.handler.post(() -> run(command));
                    }
                    // After the input ends, it waits for the last screen before exiting.
                    shown.acquire();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("End of input.");
                // Ends the whole process even while the test thread is still looping below.
                System.exit(0);
            });
            reader.setDaemon(true);
            reader.start();
            // Commands run during these idles, since the reader only posts them to the main
            // looper.
            while (!host.ended()) {
                host.idle();
                Thread.sleep(20);
            }
            System.out.println("The app has ended.");
            portal.stop();
        }

        void run(String command) {
            System.out.println("> " + command);
            // At most three words: "type user ana maria" keeps "ana maria" as the text. An empty
            // line gives [""] and prints the help.
            String[] word = command.split(" ", 3);
            try {
                switch (word[0]) {
                    case "type": host.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "tap": host.tap(word[1]); break;
                    case "back": host.back(); break;
                    // Keeps all that follows "press", including the space, which press trims away.
                    // It returns because press itself shows the screen once the click is done.
                    case "press": host.press(command.substring(5), this::show); return;
                    case "allow": host.answerPermission(true); break;
                    case "deny": host.answerPermission(false); break;
                    case "wait": host.waitSeconds(Double.parseDouble(word[1])); break;
                    default: System.out.println("Commands: type VIEW TEXT, tap VIEW, back, press TEXT, allow, deny, wait SECONDS");
                }
            } catch (Exception e) {
                System.out.println("Cannot: " + e);
            }
            // Posted rather than called, so the screen shows after anything the command itself
            // posted.
            host.handler.post(this::show);
        }

        void show() {
            try {
                host.idle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent SMS are printed above the screen, each only once.
            host.radioLog.forEach(System.out::println);
            host.radioLog.clear();
            System.out.print(host.screen());
            System.out.flush();
            shown.release();
        }
    }
}
