/*
 * Automatically connects to a configured server and retries after a failed connection. connect
 * opens the vanilla connecting screen only while no world is loaded, and at most once per 750 ms.
 * reconnect waits a growing delay on a daemon Timer, then moves to the client thread and calls
 * connectNow. The methods share static state: noteWorld resets the attempt counter and turns off
 * allowAutoConnect for good, quitToLauncher sets quitting so every later connect or retry returns
 * early, and retryAt holds the countdown that retrySeconds reports.
 */
package net.quavavio.autoconnect;

import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;

import org.apache.logging.log4j.LogManager;

public final class HubReconnect {
    private static int reconnectAttempt;
    private static long lastConnectAt;
    private static boolean quitting;
    private static boolean seenWorld;
    /**
     * scheduleAutoReconnect stops starting new retries once this many have been counted, until
     * noteWorld resets the counter to zero.
     */
    private static final int MAX_AUTO_ATTEMPTS = 240;
    private static long retryAt;

    private HubReconnect() {
    }

    /**
     * Only a loaded world counts, so a call with no client or no world leaves the counter and
     * seenWorld unchanged.
     */
    public static void noteWorld(class_310 client) {
        if (client == null || client.field_1687 == null) {
            return;
        }
        seenWorld = true;
        reconnectAttempt = 0;
    }

    public static void scheduleAutoReconnect(class_310 client, class_437 parent) {
        if (quitting || client == null || parent == null) {
            return;
        }
        if (reconnectAttempt < MAX_AUTO_ATTEMPTS) {
            reconnect(client, parent);
        }
    }

    public static boolean allowAutoConnect() {
        return !seenWorld;
    }

    public static void quitToLauncher(class_310 client) {
        quitting = true;
        if (client != null) {
            client.method_1592();
        } else {
            System.exit(0);
        }
    }

    public static void connectNow(class_310 client, class_437 parent) {
        // Zeroing the throttle timestamp makes sure this attempt is never dropped by connect's 750
        // ms check.
        lastConnectAt = 0;
        retryAt = 0;
        connect(client, parent);
    }

    public static int retrySeconds() {
        long left = retryAt - System.currentTimeMillis();
        if (left <= 0) return 0;
        // Rounds up, so 1200 ms left reads as 2 seconds; a deadline that has passed or been
        // cleared reads as 0.
        return (int) Math.ceil(left / 1000.0);
    }

    public static void connect(class_310 client, class_437 parent) {
        // A loaded world means the client is already connected, so there is nothing to do.
        if (quitting || client == null || client.field_1687 != null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastConnectAt < 750) {
            return;
        }
        lastConnectAt = now;
        retryAt = 0;
        // The port is split at the last colon. With no colon, or a colon at index 0, the whole
        // string is the address. A port that is missing, not a number or outside 1 to 65535 falls
        // back to 25565, so "host:99999" connects to host on 25565.
        String target = System.getProperty("quavavio.server", "203.0.113.10:25343").trim();
        int separator = target.lastIndexOf(':');
        String address = separator > 0 ? target.substring(0, separator) : target;
        int port = 25565;
        if (separator > 0) {
            try {
                int candidate = Integer.parseInt(target.substring(separator + 1));
                if (candidate >= 1 && candidate <= 65535) {
                    port = candidate;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        LogManager.getLogger("QuavaVio").info("IMPACT_STAGE_CONNECTING");
        client.method_1507(new class_412(parent, client, address, port));
    }

    public static void reconnect(class_310 client, class_437 parent) {
        if (quitting) return;
        // The pre-increment counts this attempt first, so the delays run 5, 10, 15 seconds and
        // then stay at 15.
        int delaySeconds = Math.min(15, 5 * ++reconnectAttempt);
        retryAt = System.currentTimeMillis() + delaySeconds * 1000L;
        final Timer timer = new Timer("QuavaVio-Reconnect", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs once, so it cancels itself and its thread can end.
                timer.cancel();
                client.execute(new Runnable() {
                    @Override
                    public void run() {
                        retryAt = 0;
                        // Connects only if the client still shows the screen the retry was
                        // scheduled from and no world has loaded in the meantime.
                        if (client.field_1755 == parent && client.field_1687 == null) {
                            connectNow(client, parent);
                        }
                    }
                });
            }
        }, delaySeconds * 1000L);
    }
}
