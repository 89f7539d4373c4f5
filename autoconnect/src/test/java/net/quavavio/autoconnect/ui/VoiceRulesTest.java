/*
 * Checks the voice helpers: VoiceGuard's limiter and settings, ClanRadio's horn filter and key
 * file, and the sound event handlers. VoiceGuard and ClanRadio read their files into static
 * fields, so those cases load the classes through a fresh class loader over a temporary game
 * directory. They reach the classes through reflection and proxies. hear builds a fake event whose
 * audio a handler may replace, and call invokes a static method by name.
 */
package net.quavavio.autoconnect.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** The voice rules: the limiter, the horn filter, the mute and streamer settings, the radio key file. */
class VoiceRulesTest {
    private static final UUID BOB = UUID.fromString("faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b");
    private static final UUID CARL = UUID.fromString("4c774fe1-d8fa-3d9c-b834-984c5ca731bb");

    @Test
    void limiterKeepsQuietFramesCompressesPeaksAndRecoversSlowly() {
        // gain is a one-element array the caller keeps between frames; the limiter reads and
        // updates it.
        float[] gain = {1f};
        assertArrayEquals(new short[]{1000, -9830}, VoiceGuard.limit(new short[]{1000, -9830}, gain));
        // A full-scale frame is pulled to about half: gain becomes 16416.266 / 32768, near 0.501,
        // and each sample is scaled by it.
        assertArrayEquals(new short[]{16415, -16416, 5009}, VoiceGuard.limit(new short[]{32767, -32768, 10000}, gain));
        assertEquals(16416.266f / 32768, gain[0], 1e-6);
        // A quiet frame lets gain win back 8% of its gap to 1.
        VoiceGuard.limit(new short[]{1000}, gain);
        assertEquals(0.501f + (1 - 0.501f) * 0.08f, gain[0], 1e-4);
    }

    @Test
    void hornFilterClicksOnlyWhenATransmissionStartsAndStaysInRange() {
        UUID channel = UUID.randomUUID();
        // The first frame on a channel carries a click near its start and silence by sample 720,
        // and a later silent frame stays silent.
        short[] first = ClanRadio.effect(channel, new short[960]);
        assertNotEquals(0, first[5]);
        assertEquals(0, first[720]);
        assertArrayEquals(new short[960], ClanRadio.effect(channel, new short[960]));
        short[] loud = new short[960];
        Arrays.fill(loud, Short.MAX_VALUE);
        for (short s : ClanRadio.effect(UUID.randomUUID(), loud)) assertTrue(Math.abs(s) <= 16000);
    }

    @Test
    void settingsAreReadOnceAndRewrittenOnEveryToggle() throws Exception {
        Path dir = gameDir("streamer=true\nmute." + BOB + "=Bob\n");
        Class<?> guard = fresh(dir, "net.quavavio.autoconnect.ui.VoiceGuard");
        assertEquals(true, call(guard, "streamer"));
        assertEquals("Bob", call(guard, "mutedNames"));
        // toggleMute returns the new state, unmuting Bob and muting Carl, and rewrites the file
        // with streamer kept and Bob dropped.
        assertEquals(false, call(guard, "toggleMute", BOB, "Bob"));
        assertEquals(true, call(guard, "toggleMute", CARL, "Carl"));
        String saved = Files.readString(dir.resolve("config/quavavio-voice.properties"));
        assertTrue(saved.contains("streamer=true") && saved.contains("mute." + CARL + "=Carl") && !saved.contains("Bob"), saved);

        // A mute key that is not a UUID leaves Bob unmuted too, while streamer still loads.
        Class<?> broken = fresh(gameDir("streamer=true\nmute.nobody=X\nmute." + BOB + "=Bob\n"), "net.quavavio.autoconnect.ui.VoiceGuard");
        assertEquals(false, call(broken, "muted", BOB));
        assertEquals(true, call(broken, "streamer"));
    }

    @Test
    void soundHandlersSilenceMutesStreamerWorldAudioAndTheMutedClanMember() throws Exception {
        Class<?> guard = fresh(gameDir("mute." + BOB + "=Bob\n"), "net.quavavio.autoconnect.ui.VoiceGuard");
        ClassLoader loader = guard.getClassLoader();
        Map<String, Consumer<Object>> handlers = new HashMap<>();
        Class<?> registration = loader.loadClass("de.maxhenkel.voicechat.api.events.EventRegistration");
        @SuppressWarnings("unchecked")
        Object events = Proxy.newProxyInstance(loader, new Class<?>[]{registration},
            (proxy, method, args) -> handlers.put(((Class<?>) args[0]).getSimpleName(), (Consumer<Object>) args[1]));
        // The proxy registry records each handler under its event's simple class name.
        guard.getMethod("registerEvents", registration).invoke(guard.getConstructor().newInstance(), events);
        short[] tone = new short[960];
        for (int i = 0; i < tone.length; i++) tone[i] = (short) Math.round(20000 * Math.sin(2 * Math.PI * i / 48));

        // Muted Bob is silenced as an entity and on clan radio, while Carl passes: his entity
        // sound peaks at 13220 and his radio stays within 16416.
        assertArrayEquals(new short[960], hear(handlers, loader, "EntitySound", BOB, tone));
        assertArrayEquals(new short[960], hear(handlers, loader, "StaticSound", new UUID(ClanRadio.MAGIC, BOB.getLeastSignificantBits()), tone));
        assertEquals(13220, peak(hear(handlers, loader, "EntitySound", CARL, tone)));
        short[] clan = hear(handlers, loader, "StaticSound", new UUID(ClanRadio.MAGIC, CARL.getLeastSignificantBits()), tone);
        assertTrue(peak(clan) > 0 && peak(clan) <= 16416, Arrays.toString(clan));

        // Streamer mode silences locational and entity sound, yet a static sound under Carl's
        // plain id still plays.
        call(guard, "toggleStreamer");
        assertArrayEquals(new short[960], hear(handlers, loader, "LocationalSound", CARL, tone));
        assertArrayEquals(new short[960], hear(handlers, loader, "EntitySound", CARL, tone));
        assertFalse(Arrays.equals(new short[960], hear(handlers, loader, "StaticSound", CARL, tone)));
    }

    @Test
    void radioKeyFileIsWrittenWithBAndBadValuesFallBackToB() throws Exception {
        Path fresh = gameDir(null);
        // With no file the key is 66 and the file is written with that default.
        assertEquals(66, call(fresh(fresh, "net.quavavio.autoconnect.ui.ClanRadio"), "key"));
        assertEquals("# GLFW key code, 66 = B\nradioKey=66\n", Files.readString(fresh.resolve("config/quavavio-radio.properties")));
        // Spaces round the number are trimmed, and a non-number or a missing key falls back to 66.
        assertEquals(71, call(fresh(radio("radioKey= 71 \n"), "net.quavavio.autoconnect.ui.ClanRadio"), "key"));
        assertEquals(66, call(fresh(radio("radioKey=G\n"), "net.quavavio.autoconnect.ui.ClanRadio"), "key"));
        assertEquals(66, call(fresh(radio("other=1\n"), "net.quavavio.autoconnect.ui.ClanRadio"), "key"));
    }

    private static short[] hear(Map<String, Consumer<Object>> handlers, ClassLoader loader, String kind, UUID id, short[] audio) throws Exception {
        // The one-element array lets setRawAudio replace the audio that hear returns.
        short[][] box = {audio};
        Object event = Proxy.newProxyInstance(loader, new Class<?>[]{loader.loadClass("de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent$" + kind)},
            (proxy, method, args) -> switch (method.getName()) {
                case "getId" -> id;
                case "getRawAudio" -> box[0];
                case "setRawAudio" -> box[0] = (short[]) args[0];
                default -> null;
            });
        handlers.get(kind).accept(event);
        return box[0];
    }

    private static int peak(short[] audio) {
        int peak = 0;
        // Samples are widened to int, so -32768 gives 32768 without overflowing.
        for (short s : audio) peak = Math.max(peak, Math.abs((int) s));
        return peak;
    }

    private static Path gameDir(String voiceSettings) throws Exception {
        Path dir = Files.createTempDirectory("voice");
        Files.createDirectories(dir.resolve("config"));
        if (voiceSettings != null) Files.writeString(dir.resolve("config/quavavio-voice.properties"), voiceSettings);
        return dir;
    }

    private static Path radio(String settings) throws Exception {
        Path dir = gameDir(null);
        Files.writeString(dir.resolve("config/quavavio-radio.properties"), settings);
        return dir;
    }

    /** VoiceGuard and ClanRadio read their files once into static fields: each case loads them afresh, with their own game dir. */
    private static Class<?> fresh(Path gameDir, String name) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        // With the platform loader as parent, the classes load anew here and their static fields
        // start fresh.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        Class<?> fabric = loader.loadClass("net.fabricmc.loader.api.FabricLoader");
        // FabricLoader inside the new loader is pointed at the temp game dir before the target
        // class loads.
        fabric.getMethod("setup", Path.class, ClassLoader.class).invoke(fabric.getMethod("getInstance").invoke(null), gameDir, loader);
        return loader.loadClass(name);
    }

    private static Object call(Class<?> type, String name, Object... args) throws Exception {
        // The first declared method with that name and arity is invoked with no receiver, so it
        // must be static.
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
