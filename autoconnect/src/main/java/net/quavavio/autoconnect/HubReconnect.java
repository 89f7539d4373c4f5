/*
 * Connects the client to a server given by a system property, retries automatically after
 * disconnects, and sends "/hub" once a world has settled. All state sits in static fields shared
 * between client-thread calls and one daemon scheduler thread. scheduleAutoReconnect filters the
 * disconnect reason and picks a minimum delay, then hands off to reconnect. reconnect schedules a
 * task that hops back onto the client through execute and calls connectNow, and connect then opens
 * class_412 after a 3 second debounce. quitting and suppressAutoConnect are never cleared here, so
 * once set they end automatic connecting.
 */
package net.quavavio.autoconnect;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2246;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;

import org.apache.logging.log4j.LogManager;

public final class HubReconnect {
    /**
     * One daemon thread means a pending retry never keeps the JVM alive, and tasks run one at a
     * time.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Northgate-Reconnect");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * At most one retry is pending; every access to it holds the class monitor.
     */
    private static ScheduledFuture<?> pendingTask;
    /**
     * Counts consecutive scheduled retries; scheduleAutoReconnect stops at MAX_AUTO_ATTEMPTS, and
     * noteWorld resets it after 15 seconds with field_1687 set.
     */
    private static int reconnectAttempt;
    /**
     * Wall-clock time of the last connect that passed its checks, used for the 3 second debounce.
     */
    private static long lastConnectAt;
    private static boolean quitting;
    private static boolean seenWorld;
    private static boolean suppressAutoConnect;
    private static boolean hubOnArrival;
    private static final int MAX_AUTO_ATTEMPTS = 4;
    /**
     * Zero means field_1687 was null on the last noteWorld call.
     */
    private static long worldSince;

    private HubReconnect() {
    }

    /**
     * Floor in seconds for the retry delay; it persists into later reconnect calls until the next
     * scheduleAutoReconnect sets it again.
     */
    private static int retryMinimum = 5;
    /**
     * Wall-clock time of the scheduled retry, or 0 when none; it feeds retrySeconds, which blocks
     * manual connects while counting down.
     */
    private static long retryAt;

    public static void noteWorld(class_310 client) {
        if (client == null || client.field_1687 == null) {
            worldSince = 0;
            return;
        }
        seenWorld = true;
        long now = System.currentTimeMillis();
        if (worldSince == 0) {
            worldSince = now;
        }
        if (now - worldSince >= 15_000) {
            reconnectAttempt = 0;
        }
        // The flag is cleared before sending, so "/hub" goes out once per connectToHub even though
        // this runs repeatedly.
        if (hubOnArrival && now - worldSince >= 3_000 && client.field_1724 != null) {
            hubOnArrival = false;
            client.field_1724.method_3142("/hub");
        }
    }

    public static void scheduleAutoReconnect(class_310 client, class_437 parent, String reason) {
        cancelPending();
        // Cancelling first means even a rejected call leaves no older retry pending.
        if (quitting || suppressAutoConnect || client == null || parent == null || reconnectAttempt >= MAX_AUTO_ATTEMPTS) {
            return;
        }
        if (DisconnectReason.isPacketDecodeFailure(reason) || DisconnectReason.isBanOrPunishment(reason)) {
            return;
        }
        String message = reason.toLowerCase(Locale.ROOT);
        // Duplicate sessions and throttling need a longer minimum wait before retrying
        retryMinimum = message.contains("already connected") || message.contains("already-connected")
            || message.contains("уже подключ") ? 45 : message.contains("too fast") || message.contains("слишком быстр") ? 20 : 5;
        // Example: a reason containing "already connected" sets 45, so the first delay is max(45,
        // 5) = 45 seconds instead of 5.
        reconnect(client, parent);
    }

    /**
     * True only until noteWorld has run with field_1687 set, or until stopAutoReconnect.
     */
    public static boolean allowAutoConnect() {
        return !seenWorld && !suppressAutoConnect;
    }

    /**
     * Unlike cancelPending this keeps retryAt, so the countdown continues and connectNow stays
     * refused until it runs out.
     */
    public static synchronized void pauseCurrentRetry() {
        if (pendingTask != null) {
            pendingTask.cancel(false);
            pendingTask = null;
        }
    }

    public static void stopAutoReconnect() {
        suppressAutoConnect = true;
        hubOnArrival = false;
        cancelPending();
    }

    public static void quitToLauncher(class_310 client) {
        quitting = true;
        cancelPending();
        if (client != null) client.method_1592();
        else System.exit(0);
    }

    private static synchronized void cancelPending() {
        if (pendingTask != null) {
            pendingTask.cancel(false);
            pendingTask = null;
        }
        retryAt = 0;
    }

    public static void connectNow(class_310 client, class_437 parent) {
        // Refused while a retry countdown is running or within 3 seconds of the last connect.
        if (retrySeconds() > 0 || System.currentTimeMillis() - lastConnectAt < 3_000) return;
        cancelPending();
        connect(client, parent);
    }

    public static void connectToHub(class_310 client, class_437 parent) {
        // The same check is repeated here so a refused call does not leave hubOnArrival set.
        if (retrySeconds() > 0 || System.currentTimeMillis() - lastConnectAt < 3_000) return;
        hubOnArrival = true;
        connectNow(client, parent);
    }

    public static int retrySeconds() {
        long left = retryAt - System.currentTimeMillis();
        // Rounds up, so 4001 ms left reports 5 and any remainder above zero reports at least 1.
        return left <= 0 ? 0 : (int) Math.ceil(left / 1000.0);
    }

    public static void connect(class_310 client, class_437 parent) {
        // Only connect once no world or overlay is active and block models have finished loading
        if (quitting || client == null || client.field_1687 != null || client.method_18506() != null
            || client.method_1554().method_4744() == null
            || client.method_1554().method_4743().method_3335(class_2246.field_10164.method_9564()) == null) return;
        // The debounce is checked again here because connect is also public.
        long now = System.currentTimeMillis();
        if (now - lastConnectAt < 3_000) return;
        lastConnectAt = now;
        retryAt = 0;
        String target = System.getProperty("quavavio.server", "play.northgate.example:25565").trim();
        // With "host:25566" this gives host and 25566; with a leading colon or no colon the whole
        // string is the address and the port stays 25565, as it also does for a non-numeric or
        // out-of-range port.
        int separator = target.lastIndexOf(':');
        String address = separator > 0 ? target.substring(0, separator) : target;
        int port = 25565;
        if (separator > 0) {
            try {
                int candidate = Integer.parseInt(target.substring(separator + 1));
                if (candidate >= 1 && candidate <= 65535) port = candidate;
            } catch (NumberFormatException ignored) {
            }
        }
        LogManager.getLogger("Northgate").info(
            "IMPACT_STAGE_CONNECTING");
        client.method_1507(new class_412(parent, client, address, port));
    }

    public static synchronized void reconnect(class_310 client, class_437 parent) {
        if (quitting) return;
        cancelPending();
        // Delays grow 5, 10, 15, 20 seconds over the four attempts, but never drop below
        // retryMinimum; with 20 they are 20, 20, 20, 20.
        int delaySeconds = Math.max(retryMinimum, 5 * ++reconnectAttempt);
        retryAt = System.currentTimeMillis() + delaySeconds * 1000L;
        // The scheduler only waits; the work runs on the client thread. retryAt is cleared first
        // so the retrySeconds check in connectNow passes, and connecting only happens if
        // field_1755 is still parent and field_1687 is still null.
        pendingTask = SCHEDULER.schedule(() -> client.execute(() -> {
            retryAt = 0;
            if (client.field_1755 == parent && client.field_1687 == null) connectNow(client, parent);
        }), delaySeconds, TimeUnit.SECONDS);
    }
}
