/*
 * Draws a voice-chat settings window whose controls are rebuilt on every draw pass, then replays
 * mouse and key input against the zones recorded by that draw. Each draw clears `hits`, paints the
 * settings page or the player list and registers a `Hit` per tile, button or active slider, with
 * lambdas that capture the config values read during that same frame. Mouse-down picks the first
 * zone under the cursor: a slider becomes `dragging` until release or close, when its `release`
 * callback saves the value. Device changes set `reloadAt`, which the tick handler or closing the
 * window turns into one audio reload. Key and mouse input are redirected to key assignment while
 * `binding` is nonzero.
 */
package net.quavavio.autoconnect.ui;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.config.ClientConfig;
import de.maxhenkel.voicechat.configbuilder.entry.ConfigEntry;
import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.client.ClientPlayerStateManager;
import de.maxhenkel.voicechat.voice.client.ClientVoicechat;
import de.maxhenkel.voicechat.voice.client.MicrophoneActivationType;
import de.maxhenkel.voicechat.voice.client.SoundManager;
import de.maxhenkel.voicechat.voice.client.microphone.MicrophoneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.DoubleConsumer;

import net.minecraft.class_1109;
import net.minecraft.class_2585;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_640;

/**
 * Окно голосового чата: плитки-тумблеры, ползунки и список игроков —
 * с громкостью и выключателем каждого.
 */
public final class VoiceMenu extends class_437 {

    /** Размеры окна. */
    private static final int W = 236, H = 214;

    /** Палитра: базовый / блик / тень. */
    private static final int[] VIOLET = {0xFF703AEC, 0xFFCEACFF, 0xFF3E1A96};
    private static final int[] PINK = {0xFFD63CC0, 0xFFFFB0F0, 0xFF7E1670};
    private static final int[] BLUE = {0xFF3C7CE0, 0xFFB0D8FF, 0xFF1A3C8C};
    private static final int[] DARK = {0xFF2A1A58, 0xFF5C4696, 0xFF160A34};
    private static final int OUTLINE = 0xFF0A041C;

    /** Пиктограммы в 8 строк, '#' рисуется блоком 2×2 с тёмным контуром. */
    private static final String[] SPEAKER = {"....#....", "...##..#.", "#####.#.#", "#####..#.#",
            "#####..#.#", "#####.#.#", "...##..#.", "....#...."};
    private static final String[] MIC = {"..###..", "..###..", "#.###.#", "#.###.#", "#.....#",
            ".#####.", "...#...", ".#####."};
    private static final String[] CAMERA = {"..........", "######...#", "######..##", "##..##.###",
            "######..##", "######...#", "..........", ".........."};

    /** Зона клика или перетаскивания. */
    private static final class Hit {
        int x, y, w, h;
        /**
         * Set for tiles and buttons; sliders leave it null and use `drag`, taking the cursor x,
         * plus `release` instead.
         */
        Runnable click;
        DoubleConsumer drag;
        Runnable release;
    }

    /**
     * Cleared and refilled on every draw, so clicks always test the zones of the last drawn frame,
     * in drawing order.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Slider grabbed on mouse-down; it keeps receiving x positions until `finishDrag` runs its
     * `release` and clears it.
     */
    private Hit dragging;
    /** Назначаемая клавиша: 0 — никакая, 1 — разговор, 2 — рация. */
    private int binding;
    /** true — показан список игроков, false — настройки. */
    private boolean players;
    /** Когда нужно пересобрать голосовую подсистему (0 — не нужно). */
    private long reloadAt;
    /** Страница списка игроков. */
    private int page;
    /**
     * Top-left corner of the centred window, recomputed each draw and used by every drawing
     * helper.
     */
    private int left, top;

    /** Имена устройств читаются один раз при открытии окна. */
    private List<String> microphones = new ArrayList<>();
    private List<String> speakers = new ArrayList<>();

    /**
     * If reading device names throws, both lists stay empty and the device arrows cycle only
     * through the default entry.
     */
    public VoiceMenu() {
        super(new class_2585("QuavaVio voice"));
        try {
            microphones = MicrophoneManager.deviceNames();
            speakers = SoundManager.getAllSpeakers();
        } catch (Throwable ignored) {}
    }

    /** Окно не ставит игру на паузу. */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_4587 m, int mouseX, int mouseY, float delta) {
        // Stored so that `hit` can paint the hover highlight while the zones are being registered.
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        method_25420(m);
        // Zones from the previous frame must go before anything is registered, or stale actions
        // would stay clickable.
        hits.clear();
        // Integer halving: on a 427-wide screen the window starts at (427 - 236) / 2 = 95.
        left = (field_22789 - W) / 2;
        top = (field_22790 - H) / 2;

        frame(m, left, top, W, H, 0xF2170C34, 0xFF7A5AD0, 0xFF241050);

        /* Заголовок страницы. */
        frame(m, left + 38, top + 4, 160, 15, VIOLET[0], VIOLET[1], VIOLET[2]);
        centered(m, players ? "ГОЛОСА ИГРОКОВ" : "ГОЛОСОВОЙ ЧАТ", left + W / 2, top + 8, 0xFFFFFF);

        ClientConfig config = VoicechatClient.CLIENT_CONFIG;
        // Returning here after `hits.clear()` leaves no zones at all, so clicks do nothing until
        // the config exists.
        if (config == null) {
            centered(m, "Голосовой чат ещё не загружен", left + W / 2, top + 107, 0xC8B8FF);
            return;
        }
        if (players) {
            drawPlayers(m);
        } else {
            drawSettings(m, config);
        }
    }

    /* ── настройки ─────────────────────────────────────────────────────────── */

    private void drawSettings(class_4587 m, ClientConfig config) {
        ClientPlayerStateManager state = ClientManager.getPlayerStateManager();
        boolean sound = !config.disabled.get();
        boolean voiceMode = config.microphoneActivationType.get() == MicrophoneActivationType.VOICE;
        boolean micOn = !config.muted.get();
        boolean streamer = VoiceGuard.streamer();

        // `sound` is passed as the new disabled flag, so clicking while sound is on disables it
        // and vice versa.
        tile(m, left + 8, SPEAKER, sound ? "ЗВУК ВКЛ" : "ЗВУК ВЫКЛ", sound ? VIOLET : DARK,
                () -> state.setDisabled(sound));
        tile(m, left + 82, MIC,
                !voiceMode ? "ПО КНОПКЕ" : micOn ? "МИК ВКЛ" : "МИК ВЫКЛ",
                voiceMode && !micOn ? DARK : PINK,
                () -> {
                    // In voice mode the tile toggles mute; in the other mode it only switches to
                    // voice activation without touching mute.
                    if (voiceMode) {
                        state.setMuted(micOn);
                    } else {
                        save(config.microphoneActivationType, MicrophoneActivationType.VOICE);
                    }
                });
        tile(m, left + 156, CAMERA, streamer ? "СТРИМЕР" : "ОБЫЧНЫЙ", streamer ? BLUE : DARK,
                StreamerMode::toggle);

        /* Режим и шумодав в одном ряду. */
        button(m, left + 8, top + 63, 108,
                voiceMode ? "Режим: голосом" : "Режим: по кнопке", VIOLET,
                () -> {
                    // Unlike the mic tile, this path also unmutes when moving to voice mode, so
                    // the microphone is live at once.
                    save(config.microphoneActivationType,
                            voiceMode ? MicrophoneActivationType.PTT : MicrophoneActivationType.VOICE);
                    /* Переход с кнопки на голос: микрофон сразу включается. */
                    if (!voiceMode) {
                        state.setMuted(false);
                    }
                });
        boolean denoiser = config.denoiser.get();
        button(m, left + 120, top + 63, 108,
                denoiser ? "Шумодав: вкл" : "Шумодав: выкл", denoiser ? VIOLET : DARK,
                () -> save(config.denoiser, !denoiser));

        /* Назначение клавиш разговора и рации. */
        class_304 talk = talkKey();
        // While `binding` is 1 the label shows a placeholder, and `?` if no key named
        // `key.push_to_talk` is registered.
        String talkName = binding == 1 ? "> ... <" : talk == null ? "?" : talk.method_16007().getString();
        button(m, left + 8, top + 80, 108, "Говорить: " + talkName,
                binding == 1 ? PINK : DARK, () -> binding = 1);
        // The stored radio key code is shown through a key lookup with scan code -1.
        String radio = binding == 2 ? "> ... <" : class_3675.method_15985(ClanRadio.key(), -1).method_27445().getString();
        button(m, left + 120, top + 80, 108, "Рация: " + radio,
                binding == 2 ? PINK : DARK, () -> binding = 2);

        /* Громкости и усиление. */
        double volume = config.voiceChatVolume.get();
        // The slider fraction is a quarter of the volume, so 0..4 maps to 0..1; volume 1.0 fills
        // 0.25 of the track. Dragging writes live, and only release saves.
        slider(m, top + 98, "Громкость голосов: " + Math.round(volume * 100) + "%", volume / 4,
                v -> config.voiceChatVolume.set(v * 4), () -> config.voiceChatVolume.save());

        double gain = config.microphoneGain.get();
        // Gain spans -20..30 dB: gain 10 shows as fraction (10 + 20) / 50 = 0.6, and dragging to
        // 0.6 stores round(30 - 20) = 10.
        slider(m, top + 113, "Усиление микрофона: " + (gain > 0 ? "+" : "") + Math.round(gain) + " дБ",
                (gain + 20) / 50, v -> config.microphoneGain.set((double) Math.round(v * 50 - 20d)),
                () -> config.microphoneGain.save());

        /* Порог голоса с кнопкой авто; ручной сдвиг выключает авто. */
        boolean auto = config.vad.get();
        double threshold = config.voiceActivationThreshold.get();
        // Threshold spans -80..0 dB: fraction 0.5 stores round(40 - 80) = -40 and also switches
        // auto off. Outside voice mode `drag` is null, so the slider is greyed and gets no zone.
        slider(m, left + 8, top + 128, 176,
                !voiceMode ? "Порог: только «голосом»" :
                        auto ? "Порог голоса: авто" : "Порог голоса: " + Math.round(threshold) + " дБ",
                (threshold + 80) / 80, voiceMode ? v -> {
                    config.vad.set(false);
                    config.voiceActivationThreshold.set((double) Math.round(v * 80 - 80d));
                } : null,
                () -> {
                    config.vad.save();
                    config.voiceActivationThreshold.save();
                });
        // Placed right of the 176-wide threshold slider: 236 - 8 - 40 = 188, leaving a 4-pixel gap
        // after 8 + 176.
        button(m, left + W - 8 - 40, top + 128, 40, "АВТО", auto ? PINK : DARK,
                () -> save(config.vad, !auto));

        /* Устройства: стрелками, без скролл-листов. */
        device(m, top + 146, "Микрофон", config.microphone, microphones);
        device(m, top + 163, "Наушники", config.speaker, speakers);

        /* Нижний ряд кнопок. */
        button(m, left + 8, top + 192, 72, "ИГРОКИ", VIOLET, () -> {
            players = true;
            page = 0;
        });
        // The config stores hiding, so saving the current `icons` value flips it: shown icons
        // become hidden.
        boolean icons = !config.hideIcons.get();
        button(m, left + 82, top + 192, 72, icons ? "ЗНАЧКИ ВКЛ" : "ЗНАЧКИ ВЫКЛ", icons ? PINK : DARK,
                () -> save(config.hideIcons, icons));
        // Closing goes through the screen's close call, which ends in the close handler below that
        // flushes a pending drag and reload.
        button(m, left + 156, top + 192, 72, "ЗАКРЫТЬ", DARK, this::method_25419);
    }

    /* ── список игроков ────────────────────────────────────────────────────── */

    private void drawPlayers(class_4587 m) {
        List<class_640> list = new ArrayList<>();
        // Without a connection or a local player the list stays empty and only the empty-list
        // message is drawn.
        if (field_22787.method_1562() != null && field_22787.field_1724 != null) {
            for (class_640 entry : field_22787.method_1562().method_2880()) {
                // The local player is matched by UUID and left out, so only other players get a
                // volume row.
                if (!entry.method_2966().getId().equals(field_22787.field_1724.method_5667())) {
                    list.add(entry);
                }
            }
        }
        // Sorted case-insensitively by profile name, so the same player keeps a stable row between
        // frames.
        list.sort((a, b) -> a.method_2966().getName().compareToIgnoreCase(b.method_2966().getName()));

        int per = 9;
        // Ceiling division with at least one page: 19 players give (19 + 8) / 9 = 3 pages, and 0
        // give 1.
        int pages = Math.max(1, (list.size() + per - 1) / per);
        // Clamped every frame because the player list can shrink while a later page is open.
        page = Math.min(page, pages - 1);
        if (list.isEmpty()) {
            centered(m, "Рядом в списке никого нет", left + W / 2, top + 90, 0xC8B8FF);
        }
        // Stops at nine rows or at the end of the list, whichever comes first; the last page may
        // be partial.
        for (int i = 0; i < per && page * per + i < list.size(); i++) {
            class_640 entry = list.get(page * per + i);
            UUID id = entry.method_2966().getId();
            String name = entry.method_2966().getName();
            int y = top + 25 + i * 18;

            field_22793.method_1720(m, field_22793.method_27523(name, 76),
                    left + 10, y + 3, 0xF3E8FF);

            // Unknown players default to volume 1, shown as 100% with the slider at a quarter.
            double volume = VoicechatClient.PLAYER_VOLUME_CONFIG.getVolume(id, 1);
            // Same 0..4 to 0..1 mapping as the global volume; the per-player setting is saved only
            // on release.
            slider(m, left + 90, y, 98, Math.round(volume * 100) + "%", volume / 4,
                    v -> VoicechatClient.PLAYER_VOLUME_CONFIG.setVolume(id, v * 4),
                    () -> VoicechatClient.PLAYER_VOLUME_CONFIG.save());

            boolean muted = VoiceGuard.muted(id);
            button(m, left + 192, y, 36, muted ? "ВЫКЛ" : "ВКЛ", muted ? DARK : PINK,
                    () -> VoiceGuard.toggleMute(id, name));
        }

        button(m, left + 8, top + 192, 72, "НАЗАД", VIOLET, () -> players = false);
        // The page button wraps: on 3 pages it goes 1, 2, 3 and then back to 1.
        button(m, left + 82, top + 192, 72, "СТР. " + (page + 1) + "/" + pages, DARK,
                () -> page = (page + 1) % pages);
        button(m, left + 156, top + 192, 72, "ЗАКРЫТЬ", DARK, this::method_25419);
    }

    /* ── клавиша разговора ─────────────────────────────────────────────────── */

    /** Записывает значение в конфиг и сразу сохраняет. */
    private static <T> void save(ConfigEntry<T> entry, T value) {
        // Every caller toggles or sets one value and persists it immediately, unlike sliders,
        // which save only on release.
        entry.set(value).save();
    }

    /**
     * Scans all registered key mappings by id each time, so a null result means no push-to-talk
     * mapping exists.
     */
    private class_304 talkKey() {
        for (class_304 key : field_22787.field_1690.field_1839) {
            if (key.method_1431().equals("key.push_to_talk")) {
                return key;
            }
        }
        return null;
    }

    /** Строка выбора устройства: кнопки < >, без выпадающих скроллов. */
    private void device(class_4587 m, int y, String label, ConfigEntry<String> config, List<String> names) {
        String current = config.get();
        // An empty stored name means the default device; any other name is cleaned before display.
        String shown = current.isEmpty() ? "по умолчанию" : SoundManager.cleanDeviceName(current);
        // The warning label replaces the cleaned name whenever the stored name contains
        // `Hands-Free`.
        if (current.contains("Hands-Free")) {
            shown = "Hands-Free (плохое качество!)";
        }
        frame(m, left + 24, y, W - 48, 15, DARK[0], DARK[1], DARK[2]);
        String text = field_22793.method_27523(label + ": " + shown, W - 56);
        centered(m, text, left + W / 2, y + 4, 0xE4D6FF);

        for (int side = -1; side <= 1; side += 2) {
            // Copied into an effectively final local so each arrow's lambda captures its own -1 or
            // +1.
            int step = side;
            button(m, side < 0 ? left + 8 : left + W - 22, y, 14, side < 0 ? "<" : ">",
                    VIOLET, () -> {
                        /* Индекс 0 — «по умолчанию», остальное — устройства по кругу. */
                        int count = names.size() + 1;
                        // Index 0 means default, so a name missing from the list (`indexOf` gives
                        // -1) is treated as default.
                        int at = names.indexOf(config.get()) + 1;
                        // Adding `count` keeps the sum positive. With 3 devices and the third
                        // selected, at = 3, and +1 gives (3 + 1 + 4) % 4 = 0, the default.
                        int next = (at + step + count) % count;
                        // Each click pushes the deadline 900 ms ahead, so quick repeated clicks
                        // end in a single reload after the last one.
                        save(config, next == 0 ? "" : names.get(next - 1));
                        /* Звук перезапускается с задержкой в tick или при закрытии окна. */
                        reloadAt = System.currentTimeMillis() + 900;
                    });
        }
    }

    /**
     * Zeroed before reloading so the tick handler and closing cannot both trigger the same pending
     * reload.
     */
    private void reloadNow() {
        if (reloadAt == 0) {
            return;
        }
        reloadAt = 0;
        ClientVoicechat client = ClientManager.getClient();
        if (client != null) {
            client.reloadAudio();
        }
    }

    @Override
    public void method_25393() {
        // Polled from the tick handler; zero means nothing is pending.
        if (reloadAt != 0 && System.currentTimeMillis() >= reloadAt) {
            reloadNow();
        }
    }

    /* ── отрисовка ─────────────────────────────────────────────────────────── */

    private int mouseX, mouseY;

    /**
     * Tiles share one row 23 pixels below the window top; `x` selects the column.
     */
    private void tile(class_4587 m, int x, String[] icon, String label, int[] colour, Runnable action) {
        int y = top + 23;
        frame(m, x, y, 72, 37, colour[0], colour[1], colour[2]);
        int size = 2;
        // Each '#' is 2 pixels wide, so an icon row of n characters is 2n wide and starts n pixels
        // left of the tile centre at x + 36.
        int ix = x + 36 - icon[0].length();
        int iy = y + 4;
        // The first pass draws every block shifted one pixel down and right in the outline colour;
        // the second draws the fill on top, leaving a drop outline.
        for (int pass = 0; pass < 2; pass++) {
            for (int r = 0; r < icon.length; r++) {
                for (int c = 0; c < icon[r].length(); c++) {
                    if (icon[r].charAt(c) == '#') {
                        int off = pass == 0 ? 1 : 0;
                        class_332.method_25294(m, ix + c * size + off, iy + r * size + off,
                                ix + c * size + size + off, iy + r * size + size + off,
                                pass == 0 ? OUTLINE : 0xFFFFF4A0);
                    }
                }
            }
        }
        // A translucent label strip drawn over the lower part of the tile, behind the text.
        frame(m, x + 3, y + 22, 66, 12, 0xC0160A34, 0x40FFFFFF, 0x00000000 | 0x40000000);
        centered(m, label, x + 36, y + 24, 0xFFFFFF);
        // The whole 72×37 tile is one click zone, icon and label included.
        hit(m, x, y, 72, 37, action, null, null);
    }

    /**
     * Buttons are always 15 pixels tall; labels are trimmed to the width minus 4 so they stay
     * inside the frame.
     */
    private void button(class_4587 m, int x, int y, int w, String label, int[] colour, Runnable action) {
        frame(m, x, y, w, 15, colour[0], colour[1], colour[2]);
        centered(m, field_22793.method_27523(label, w - 4), x + w / 2, y + 4, 0xFFFFFF);
        hit(m, x, y, w, 15, action, null, null);
    }

    /** slider — рабочий ползунок: label пишется поверх дорожки, drag ждёт долю от 0 до 1. */
    private void slider(class_4587 m, int y, String label, double value, DoubleConsumer drag, Runnable release) {
        slider(m, left + 8, y, W - 16, label, value, drag, release);
    }

    private void slider(class_4587 m, int x, int y, int w, String label, double value,
                        DoubleConsumer drag, Runnable release) {
        frame(m, x, y, w, 14, DARK[0], DARK[1], DARK[2]);
        // The input is clamped, so the displayed fill never leaves the track even when a stored
        // value is out of range.
        double v = Math.max(0, Math.min(1, value));
        // The track has 3 pixels of padding on each side: with width 220, fraction 0.25 gives
        // round(214 × 0.25) = 54 pixels.
        int fill = (int) Math.round((w - 6) * v);
        // The fill and handle are drawn only when the slider can be dragged; a disabled slider
        // shows just its frame and grey text.
        if (drag != null) {
            class_332.method_25294(m, x + 2, y + 2, x + 3 + fill, y + 12, 0xFF5A2CC0);
            class_332.method_25294(m, x + 2 + fill, y + 1, x + 5 + fill, y + 13, 0xFFFFD65A);
        }
        centered(m, field_22793.method_27523(label, w - 4), x + w / 2, y + 3,
                drag == null ? 0x8C78C4 : 0xFFFFFF);
        // A disabled slider registers no zone, so it cannot be grabbed and its `release` never
        // runs.
        if (drag == null) {
            return;
        }
        Hit hit = new Hit();
        hit.x = x;
        hit.y = y;
        hit.w = w;
        hit.h = 14;
        // Inverts the drawing formula: cursor x maps to (x - left edge - 3) / (width - 6),
        // clamped, so dragging past either end gives 0 or 1.
        hit.drag = at -> drag.accept(Math.max(0, Math.min(1, (at - x - 3.0) / (w - 6.0))));
        hit.release = release;
        hits.add(hit);
    }

    /**
     * Used by tiles and buttons; sliders build their own zone with `drag` set and no hover
     * highlight.
     */
    private void hit(class_4587 m, int x, int y, int w, int h, Runnable click, DoubleConsumer drag, Runnable release) {
        /* Подсветка наведения — по сохранённому положению мыши. */
        if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
            class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, 0x2CFFFFFF);
        }
        Hit hit = new Hit();
        hit.x = x;
        hit.y = y;
        hit.w = w;
        hit.h = h;
        hit.click = click;
        hit.drag = drag;
        hit.release = release;
        hits.add(hit);
    }

    /** frame — рамка: тёмный контур, заливка, блик сверху и слева, тень снизу и справа. */
    private static void frame(class_4587 m, int x, int y, int w, int h, int base, int light, int dark) {
        // The three outline rectangles overlap into a shape with cut corners, and the fill,
        // highlight and shadow are inset inside it the same way.
        class_332.method_25294(m, x + 2, y, x + w - 2, y + h, OUTLINE);
        class_332.method_25294(m, x, y + 2, x + w, y + h - 2, OUTLINE);
        class_332.method_25294(m, x + 1, y + 1, x + w - 1, y + h - 1, OUTLINE);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + h - 1, base);
        class_332.method_25294(m, x + 1, y + 2, x + w - 1, y + h - 2, base);
        class_332.method_25294(m, x + 2, y + 1, x + w - 2, y + 2, light);
        class_332.method_25294(m, x + 1, y + 2, x + 2, y + h - 2, light);
        class_332.method_25294(m, x + 2, y + h - 2, x + w - 2, y + h - 1, dark);
        class_332.method_25294(m, x + w - 2, y + 2, x + w - 1, y + h - 2, dark);
    }

    private void centered(class_4587 m, String text, int x, int y, int colour) {
        // Centres by subtracting half the measured text width, so `x` is the midpoint and `y` the
        // top of the text.
        field_22793.method_1720(m, text, x - field_22793.method_1727(text) / 2f, y, colour);
    }

    /* ── ввод ─────────────────────────────────────────────────────────────── */

    @Override
    public boolean method_25404(int code, int scan, int modifiers) {
        // While assigning, every key is swallowed; key code 256 cancels without assigning, and any
        // other key is assigned.
        if (binding != 0) {
            if (code == 256) {
                binding = 0;
            } else {
                bind(class_3675.method_15985(code, scan));
            }
            return true;
        }
        return super.method_25404(code, scan, modifiers);
    }

    private void bind(class_3675.class_306 key) {
        if (binding == 1) {
            class_304 talk = talkKey();
            if (talk != null) {
                field_22787.field_1690.method_1641(talk, key);
                class_304.method_1426();
            }
        } else if (binding == 2 && key.method_1442() == class_3675.class_307.field_1668) {
            ClanRadio.setKey(key.method_1444());
        }
        // Cleared in all cases, so one key or click always ends the assignment, whether it was
        // accepted or not.
        binding = 0;
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        // A click during assignment is turned into a mouse-button key and assigned instead of
        // pressing controls.
        if (binding != 0) {
            bind(class_3675.class_307.field_1672.method_1447(button));
            return true;
        }
        // Non-primary buttons are consumed without acting, so they never reach the window's
        // default handling.
        if (button != 0) {
            return true;
        }
        // Iterates a copy, so the loop is unaffected if the zone list changes while an action
        // runs.
        for (Hit hit : new ArrayList<>(hits)) {
            if (x >= hit.x && x < hit.x + hit.w && y >= hit.y && y < hit.y + hit.h) {
                field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1));
                // A slider applies the click position immediately and then follows mouse motion; a
                // plain zone runs its action once.
                if (hit.drag != null) {
                    dragging = hit;
                    hit.drag.accept(x);
                } else if (hit.click != null) {
                    hit.click.run();
                }
                // Only the first matching zone acts, and zones are registered in drawing order.
                break;
            }
        }
        return true;
    }

    @Override
    public boolean method_25403(double x, double y, int button, double dx, double dy) {
        // Only the cursor x is used; vertical motion and the drag deltas are ignored.
        if (dragging != null) {
            dragging.drag.accept(x);
        }
        return true;
    }

    @Override
    public boolean method_25406(double x, double y, int button) {
        finishDrag();
        return true;
    }

    @Override
    public void method_25432() {
        // Flushes a slider still being held and any pending device reload, so neither is lost when
        // the window closes early.
        finishDrag();
        reloadNow();
    }

    /**
     * Runs `release`, which saves the slider's config, at most once per grab, because `dragging`
     * is cleared right after.
     */
    private void finishDrag() {
        if (dragging != null && dragging.release != null) {
            dragging.release.run();
        }
        dragging = null;
    }
}
