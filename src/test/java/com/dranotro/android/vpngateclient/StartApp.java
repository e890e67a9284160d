package com.dranotro.android.vpngateclient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start (not part of the test run): the app under Robolectric against the backend
 * replacement, on a tall screen. Prints the screen, then takes one command a line from standard input:
 * tap TEXT|ID, type ID TEXT, pick ID POSITION, menu ID, back, swipe, wait MILLIS, show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {
    @BeforeClass
    public static void backend() throws Exception {
        AppHost.startBackend();
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // Waits until either a host name or an error text is on screen, so the first printout
        // shows the list or the failure.
        host.await("the first screen", () -> !host.texts("hostName").isEmpty() || !host.texts("errorText").isEmpty());
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of 3 keeps spaces in the typed text: "type search new york" gives "search"
            // and "new york".
            String[] w = line.trim().split(" ", 3);
            System.out.println("> " + line);
            try {
                switch (w[0]) {
                    // Takes everything after "tap ", so a text with spaces stays whole. A bare
                    // "tap" throws, and the catch below prints it.
                    case "tap": host.tap(line.trim().substring(4)); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "pick": host.pick(w[1], Integer.parseInt(w[2])); break;
                    case "menu": host.menu(w[1]); break;
                    case "back": host.back(); break;
                    case "swipe": host.swipeDown(); break;
                    case "wait": host.settle(Long.parseLong(w[1])); break;
                    // Unknown words, "show" and blank lines do nothing here, but the screen still
                    // settles and is printed again.
                    default: break;
                }
                host.settle(1000);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.print(host.screen());
        }
    }
}
