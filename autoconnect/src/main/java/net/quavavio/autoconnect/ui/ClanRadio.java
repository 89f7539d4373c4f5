/*
 * Tracks push-to-talk and horn use for a clan radio and shapes horn audio. tick() must run every
 * client tick: it finishes the voice chat onboarding, watches for horn use, and sends the
 * push-to-talk state on quavavio:radio only when that state changes. down and hornUntil are
 * volatile, so readers on other threads see updates. effect() keeps filter state per channel id
 * across calls, so each channel's buffers must arrive in order.
 */
package net.quavavio.autoconnect.ui;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.config.ClientConfig;

import io.netty.buffer.Unpooled;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * Clan radio: push-to-talk key state sent on the quavavio:radio channel,
 * horn use tracking and the horn voice effect.
 */
public final class ClanRadio {

    public static final long MAGIC = 1917064137511272449L;
    private static volatile boolean down; // push-to-talk key held
    /**
     * -1 means not read yet; key() and tick() load it from the file on first use.
     */
    private static int key = -1;
    private static volatile long hornUntil; // horn counts as in use until this time

    public static boolean down() {
        return down;
    }

    /**
     * Whether the horn was used within the last 4.2 seconds.
     */
    public static boolean horn() {
        return System.currentTimeMillis() < hornUntil;
    }

    private static boolean useWasDown;

    /** Starts the horn window when use is pressed with the horn in hand and off cooldown. */
    private static void watchHorn(class_310 client) {
        // Comparing with useWasDown reacts only to the press itself, so holding use does not keep
        // extending the window.
        boolean use = client.field_1724 != null && client.field_1755 == null
                && client.field_1690.field_1904.method_1434();
        if (use && !useWasDown && !client.field_1724.method_7357().method_7904(class_1802.field_8864)
                && (isHorn(client.field_1724.method_6047()) || isHorn(client.field_1724.method_6079())))
            hornUntil = System.currentTimeMillis() + 4200;
        useWasDown = use;
        if (client.field_1724 == null) hornUntil = 0; // no player
    }

    private static boolean isHorn(class_1799 stack) {
        // Needs both the item type and a display name containing the given text; other items of
        // that type do not count.
        return stack.method_7909() == class_1802.field_8864
                && stack.method_7964().getString().contains("Горн Ярости");
    }

    /** The chosen push-to-talk key's GLFW code, read from quavavio-radio.properties. */
    public static int key() {
        if (key < 0) key = readKey();
        return key;
    }

    public static void setKey(int code) {
        key = code;
        // Write failures are ignored, so the new key stays active in memory even when it is not
        // saved.
        try {
            Files.write(FabricLoader.getInstance().getConfigDir().resolve("quavavio-radio.properties"),
                    ("# GLFW key code, 66 = B\nradioKey=" + code + "\n").getBytes("UTF-8"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Finishes the voice chat setup wizard without showing it.
     */
    private static void skipWizard() {
        ClientConfig config = VoicechatClient.CLIENT_CONFIG;
        if (config != null && !config.onboardingFinished.get())
            config.onboardingFinished.set(true).save();
    }

    public static void tick(class_310 client) {
        skipWizard();
        watchHorn(client);
        if (key < 0) key = readKey();
        // Any failed condition counts as released, so opening a screen while holding the key sends
        // a release.
        boolean now = client.field_1724 != null && client.field_1755 == null && client.method_1569()
                && class_3675.method_15987(client.method_22683().method_4490(), key);
        if (now == down) return;
        down = now;
        // down is already updated here, so a change made while there is no connection is never
        // sent later.
        if (client.method_1562() == null) return;
        class_2540 data = new class_2540(Unpooled.buffer());
        data.writeByte(now ? 1 : 0);
        client.method_1562().method_2883(new class_2817(new class_2960("quavavio", "radio"), data));
    }

    private static int readKey() {
        Path file = FabricLoader.getInstance().getConfigDir()
                .resolve("quavavio-radio.properties");
        try {
            if (!Files.exists(file))
                Files.write(file, "# GLFW key code, 66 = B\nradioKey=66\n".getBytes("UTF-8"));
            Properties props = new Properties();
            try (InputStream stream = Files.newInputStream(file)) {
                props.load(stream);
            }
            // A missing property falls back to 66, and any read or parse failure also returns 66.
            return Integer.parseInt(props.getProperty("radioKey", "66").trim());
        } catch (Exception broken) {
            return 66;
        }
    }

    // ---- Horn voice effect. ----

    private static final class State {
        float highIn1, highOut1, highIn2, highOut2, low1, low2;
        long heard, clicked;
    }

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    /**
     * Radio-style filter on the PCM of a channel: two cascaded high-passes, a
     * two-pole low-pass, tanh saturation, and a short 1750 Hz click when the
     * channel starts again after more than 600 ms of silence.
     */
    static short[] effect(UUID channel, short[] audio) {
        State state = STATES.computeIfAbsent(channel, k -> new State());
        float high = 0.962f, low = 0.3f;
        short[] out = new short[audio.length];
        for (int i = 0; i < audio.length; i++) {
            float x = audio[i];
            // Each high-pass computes y = 0.962 * (previous y + x - previous x); two in series
            // make the low-frequency cut steeper.
            float a = high * (state.highOut1 + x - state.highIn1);
            state.highIn1 = x;
            state.highOut1 = a;
            float b = high * (state.highOut2 + a - state.highIn2);
            state.highIn2 = a;
            state.highOut2 = b;
            state.low1 += low * (b - state.low1);
            state.low2 += low * (state.low1 - state.low2);
            // tanh keeps every sample under 15000 in magnitude; e.g. low2 = 20000 gives tanh(2.2)
            // ≈ 0.976, about 14640.
            double driven = Math.tanh(state.low2 * 2.2 / 20000.0);
            out[i] = (short) (driven * 15000.0);
        }
        // a new transmission after a gap: add a short click
        long now = System.currentTimeMillis();
        // heard and clicked start at 0 for a new channel, so its first buffer always gets a click;
        // after that, the gap must exceed 600 ms and the last click must be over 1000 ms old.
        if (now - state.heard > 600 && now - state.clicked > 1000) {
            state.clicked = now;
            // The sine fades linearly from 3200 to 0 across the window, e.g. amplitude 1600 at
            // sample 360, and the sum is clamped to ±16000.
            for (int i = 0; i < Math.min(out.length, 720); i++) // 15 ms at 48 kHz
                out[i] = (short) Math.max(-16000, Math.min(16000, out[i]
                        + (int) (Math.sin(i * 2 * Math.PI * 1750 / 48000) * 3200 * (1 - i / 720f))));
        }
        state.heard = now;
        return out;
    }

}
