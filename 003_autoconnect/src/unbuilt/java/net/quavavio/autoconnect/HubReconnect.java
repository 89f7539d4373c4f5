/*
 * Drives automatic joining of one server from a menu screen. connect checks the client state, the
 * 3 s cooldown and model readiness, then opens a class_412 screen for the host and port taken from
 * the quavavio.server property. After a disconnect, scheduleAutoReconnect picks a minimum delay
 * from the reason text, and reconnect arms a single timer that returns to the client thread before
 * it calls connectNow. noteWorld clears the failure count after 15 s of unbroken world time.
 * quitToLauncher and stopAutoReconnect switch the automation off for the rest of the process.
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
     * One daemon thread, so a pending retry never keeps the JVM alive; it only waits out the delay
     * and hands the real work to client.execute.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "QuavaVio-Reconnect");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * At most one armed retry exists; each new schedule or manual connect cancels it first through
     * cancelPending.
     */
    private static ScheduledFuture<?> pendingTask;
    /**
     * Counts consecutive scheduled retries; once it reaches MAX_AUTO_ATTEMPTS,
     * scheduleAutoReconnect does nothing until noteWorld resets it.
     */
    private static int reconnectAttempt;
    /**
     * Epoch milliseconds when the armed retry fires, or 0 when none is armed.
     */
    private static long retryAt;
    /**
     * Kept between calls, so a direct call to reconnect reuses the floor set by the last
     * disconnect reason.
     */
    private static int retryMinimum = 5;
    /**
     * Time of the last real connect, shared by connectNow and connect for the 3 s cooldown.
     */
    private static long lastConnectAt;
    /**
     * quitting, seenWorld and suppressAutoConnect are only ever set to true here, so each is
     * one-way for the life of the process.
     */
    private static boolean quitting;
    private static boolean seenWorld;
    private static boolean suppressAutoConnect;

    private static final int MAX_AUTO_ATTEMPTS = 4;
    private static long worldSince;

    private HubReconnect() {
    }

    public static void noteWorld(class_310 client) {
        // A call without a world restarts the clock, so the 15 s must be unbroken: a world at t=0,
        // none at t=10 s and a world again at t=12 s needs until t=27 s.
        if (client == null || client.field_1687 == null) {
            worldSince = 0;
            return;
        }

        seenWorld = true;
        long now = System.currentTimeMillis();
        if (worldSince == 0) worldSince = now;
        // Only 15 s of uninterrupted world time resets the failure streak.
        if (now - worldSince >= 15_000L) reconnectAttempt = 0;
    }

    public static void scheduleAutoReconnect(class_310 client, class_437 parent, String reason) {
        if (quitting) return;
        if (client == null || parent == null) return;
        if (reconnectAttempt >= MAX_AUTO_ATTEMPTS) return;

        // The tests run in order, so a reason containing both "already connected" and "too fast"
        // gets 45.
        String text = reason.toLowerCase(Locale.ROOT);
        // Per-cause minimum delay in seconds; anything unknown gets 5 s.
        retryMinimum = text.contains("already connected") || text.contains("already-connected") || text.contains("уже подключ") ? 45
            : text.contains("too fast") || text.contains("слишком быстр") ? 20
            : text.contains("dataformatexception") || text.contains("decoderexception") ? 12
            : 5;

        reconnect(client, parent);
    }

    /**
     * Becomes false as soon as any world has been seen or automation has been stopped.
     */
    public static boolean allowAutoConnect() {
        return !seenWorld && !suppressAutoConnect;
    }

    public static void stopAutoReconnect() {
        suppressAutoConnect = true;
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
            // cancel(false) lets a task that is already running finish; that task's own checks
            // decide whether it connects.
            pendingTask.cancel(false);
            pendingTask = null;
        }
        retryAt = 0L;
    }

    /** Connects at once unless a retry countdown or the connect cooldown is still running. */
    public static void connectNow(class_310 client, class_437 parent) {
        // The firing task clears retryAt before it calls here, so only a timer that is still
        // counting blocks a manual connect.
        if (retrySeconds() > 0) return;
        if (System.currentTimeMillis() - lastConnectAt < 3000L) return;
        cancelPending();
        connect(client, parent);
    }

    // Seconds left until the scheduled retry, rounded up.
    public static int retrySeconds() {
        long left = retryAt - System.currentTimeMillis();
        // E.g. 4200 ms left gives ceil(4.2) = 5; a cleared retryAt makes left negative and gives
        // 0.
        return left <= 0 ? 0 : (int) Math.ceil(left / 1000.0);
    }

    public static void connect(class_310 client, class_437 parent) {
        if (quitting) return;
        // Nothing happens, and nothing is re-armed, unless field_1687 and method_18506() are both
        // null.
        if (client == null || client.field_1687 != null || client.method_18506() != null) {
            return;
        }

        // Wait until the models are baked before joining.
        if (client.method_1554().method_4744() == null
            || client.method_1554().method_4743().method_3335(class_2246.field_10164.method_9564()) == null) {
            return;
        }

        // Ignore attempts within 3 s of the previous one.
        long now = System.currentTimeMillis();
        if (now - lastConnectAt < 3000L) return;
        // The cooldown is stamped before the target is parsed, so every attempt that gets this far
        // counts toward it.
        lastConnectAt = now;
        retryAt = 0L;

        String target = System.getProperty("quavavio.server", "hub.server.example:25565").trim();
        // E.g. "play.example:25570" gives host play.example and port 25570; with no colon or a
        // colon at index 0 the whole string is the host, and a non-number or a port outside
        // 1-65535 keeps 25565.
        int colon = target.lastIndexOf(':');
        String host = colon > 0 ? target.substring(0, colon) : target;
        int port = 25565;
        if (colon > 0) {
            try {
                int parsed = Integer.parseInt(target.substring(colon + 1));
                if (parsed >= 1 && parsed <= 65535) port = parsed;
            } catch (NumberFormatException ignored) {
            }
        }

        // A fixed marker line is logged for each real connect attempt.
        LogManager.getLogger("QuavaVio").info("IMPACT_STAGE_CONNECTING");
        client.method_1507(new class_412(parent, client, host, port));
    }

    public static synchronized void reconnect(class_310 client, class_437 parent) {
        if (quitting) return;
        cancelPending();
        // The count rises before the delay is computed, so the first retry uses attempt 1: an
        // unknown reason gives 5 s, while "too fast" gives max(20, 5) = 20 s.
        reconnectAttempt++;
        // At least `retryMinimum` seconds, growing by 5 s per attempt (5, 10, 15, 20).
        int seconds = Math.max(retryMinimum, 5 * reconnectAttempt);
        retryAt = System.currentTimeMillis() + seconds * 1000L;
        pendingTask = SCHEDULER.schedule(() -> {
            // Client fields are read on the client thread, not on the scheduler thread.
            client.execute(() -> {
                // Cleared first so that the retrySeconds guard in connectNow passes.
                retryAt = 0;
                // Only retry if the same screen is still open and no world is loaded.
                if (client.field_1755 == parent && client.field_1687 == null) connectNow(client, parent);
            });
        }, seconds, TimeUnit.SECONDS);
    }
}
