/*
 * Filters incoming voice audio on the client. Every sound event goes through handle, which does
 * one of three things. It zeroes audio from muted sources, or all positional audio while in
 * streamer mode. It passes clan-bus audio through ClanRadio.effect. It runs everything else
 * through a per-source peak limiter whose gain is kept between frames. The mute list and streamer
 * flag are read once by load and rewritten in full by save after every toggle.
 */
package net.quavavio.autoconnect.ui;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Клиентский плагин voicechat: глушит замученных игроков, в режиме стримера глушит
 * звук в мире, а весь входящий голос пропускает через мягкий лимитер.
 */
public final class VoiceGuard implements VoicechatPlugin {
    /** Порог, выше которого пики сжимаются, и потолок амплитуды. */
    private static final float KNEE = 9830.101f;
    private static final float CEILING = 16416.266f;

    /**
     * Muted UUID → name. Plain sources match on the whole UUID, clan-bus sources only on the low
     * half.
     */
    private static final Map<UUID, String> MUTED = new ConcurrentHashMap<>();
    /** id источника → текущее сглаженное усиление лимитера. */
    private static final Map<UUID, float[]> GAINS = new ConcurrentHashMap<>();
    /**
     * volatile because handle reads it directly, without going through the synchronized load.
     */
    private static volatile boolean streamer;
    private static boolean loaded;

    @Override
    public String getPluginId() {
        return "quavavio_voice";
    }

    @Override
    public void registerEvents(EventRegistration events) {
        // Loads settings before any handler can run, since handle reads MUTED and streamer without
        // calling load.
        load();
        events.registerEvent(ClientReceiveSoundEvent.EntitySound.class, e -> handle(e, true));
        events.registerEvent(ClientReceiveSoundEvent.LocationalSound.class, e -> handle(e, true));
        events.registerEvent(ClientReceiveSoundEvent.StaticSound.class, e -> handle(e, false));
    }

    /** positional — звук в мире (entity/locational), иначе статичный. */
    private static void handle(ClientReceiveSoundEvent event, boolean positional) {
        short[] raw = event.getRawAudio();
        if (raw == null || raw.length == 0) {
            return;
        }
        UUID id = event.getId();
        // Клановая рация узнаётся по старшей половине UUID; замученного глушим и в ней
        // по совпадению младшей половины.
        boolean clanBus = id != null && id.getMostSignificantBits() == 1917064137511272449L;
        // && binds tighter than ||, so audio is silenced in any of three cases: positional audio
        // in streamer mode, a muted id, or a clan-bus id whose low half matches a muted id.
        boolean silence = positional && streamer
            || id != null && MUTED.containsKey(id)
            || clanBus && MUTED.keySet().stream().anyMatch(u ->
            u.getLeastSignificantBits() == id.getLeastSignificantBits());
        if (silence) {
            // A zero-filled array of the same length replaces the audio, and this source's limiter
            // gain is left as it was.
            event.setRawAudio(new short[raw.length]);
            return;
        }
        if (clanBus) {
            raw = ClanRadio.effect(id, raw);
        }
        // All sources without an id share one fixed gain slot. Each slot starts at unity gain, and
        // limit updates it in place.
        event.setRawAudio(limit(raw, GAINS.computeIfAbsent(id == null
            ? new UUID(0, 0) : id, u -> new float[]{1f})));
    }

    /**
     * Мягкий лимитер по пику фрейма: до {@link #KNEE} без изменений, выше — сжатие 3:1
     * с потолком {@link #CEILING}. Усиление падает сразу, а восстанавливается плавно,
     * на 8% разницы за фрейм.
     */
    static short[] limit(short[] raw, float[] gain) {
        int peak = 1;
        for (short s : raw) {
            // The cast to int before Math.abs turns -32768 into 32768 instead of leaving it
            // negative.
            peak = Math.max(peak, Math.abs((int) s));
        }
        // Example: peak 32768 gives 9830.1 + 22937.9 / 3 = 17476.1, capped at CEILING to 16416.3,
        // so the target is 0.501. Peak 20000 gives 13220.1 / 20000 = 0.661.
        float target = peak <= KNEE ? 1f : Math.min(CEILING, KNEE + (peak - KNEE) / 3f) / peak;
        // Example: with gain 0.5 and target 1, the next frame gives 0.5 + 0.5 × 0.08 = 0.54. A
        // lower target is taken at once.
        float g = target < gain[0] ? target : gain[0] + (target - gain[0]) * 0.08f;
        gain[0] = g;
        short[] out = new short[raw.length];
        for (int i = 0; i < raw.length; i++) {
            // The hard clip to ±CEILING keeps samples within short range even while the gain is
            // still rising.
            out[i] = (short) Math.max(-CEILING, Math.min(CEILING, raw[i] * g));
        }
        return out;
    }

    public static boolean toggleMute(UUID id, String name) {
        load();
        // remove returns null only if the id was not muted, so one call both unmutes and tells
        // which way the toggle went.
        boolean nowMuted = MUTED.remove(id) == null;
        if (nowMuted) {
            MUTED.put(id, name);
        }
        save();
        return nowMuted;
    }

    public static boolean toggleStreamer() {
        load();
        streamer = !streamer;
        save();
        return streamer;
    }

    public static boolean streamer() {
        load();
        return streamer;
    }

    public static boolean muted(UUID id) {
        load();
        return MUTED.containsKey(id);
    }

    /** Имена замученных через запятую. */
    public static String mutedNames() {
        load();
        return String.join(", ", MUTED.values());
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("quavavio-voice.properties");
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        // loaded is set before the file is read, so a missing or unreadable file is not tried
        // again this session.
        loaded = true;
        if (!Files.exists(file())) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file())) {
            p.load(in);
            streamer = Boolean.parseBoolean(p.getProperty("streamer", "false"));
            for (String key : p.stringPropertyNames()) {
                if (key.startsWith("mute.")) {
                    // substring(5) strips the "mute." prefix. A malformed UUID throws into the
                    // catch, and streamer keeps the value already parsed.
                    MUTED.put(UUID.fromString(key.substring(5)), p.getProperty(key));
                }
            }
        } catch (Exception broken) {
            // битый файл без краша: список мьютов начинаем с чистого листа
            MUTED.clear();
        }
    }

    private static synchronized void save() {
        Properties p = new Properties();
        p.setProperty("streamer", String.valueOf(streamer));
        // The file is rebuilt from memory alone, so any keys other than streamer and mute.* are
        // dropped on the next save.
        MUTED.forEach((id, name) -> p.setProperty("mute." + id, name));
        try (OutputStream out = Files.newOutputStream(file())) {
            p.store(out, "QuavaVio voice");
        } catch (Exception ignored) {
            // не удалось записать: настройка живёт до конца сессии
        }
    }
}
