/*
 * Keeps the personal dance settings in static fields, read from and written to a properties file
 * in the game directory. load() runs at most once and leaves defaults when the file is missing or
 * unreadable. Each later change saves the whole file at once. Besides the user options, it tracks
 * up to four recently used dance ids, newest first, and a version counter that lets other code
 * notice changes.
 */
package net.quavavio.autoconnect.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.class_310;

/** Настройки личного танца, хранятся в config/quavavio-dance.properties. */
public final class DanceSettings {

    public static final String[] EFFECTS = {
            "Нет", "Ноты", "Огонь", "Сердца", "Свет", "Тотем"
    };

    /** Играть ли музыку танцев. */
    public static boolean music = true;
    /** Громкость музыки в процентах. */
    public static int volume = 100;
    /** Эффект под бит, индекс в {@link #EFFECTS}. */
    public static int effect = 1;
    /** Танец победы: -1 нет, иначе 20..35. */
    public static int victory = -1;
    /** Растёт при каждом изменении настроек. */
    public static int version;

    /** Последние использованные танцы (20..35), не больше четырёх, свежий первым. */
    private static final List<Integer> RECENT = new ArrayList<>();

    /**
     * Set before reading, so a failed load is never retried and cannot overwrite values changed
     * since.
     */
    private static boolean loaded;

    private DanceSettings() {
    }

    private static File file() {
        return new File(class_310.method_1551().field_1697, "config/quavavio-dance.properties");
    }

    public static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file())) {
            p.load(in);
            // Fields are assigned in order, so a bad value aborts the rest, while fields already
            // read keep their file values.
            music = !"false".equals(p.getProperty("music"));
            // Accepts volume 10..100 from the file, which is wider than the 20-step cycle on the
            // screen.
            volume = Math.max(10, Math.min(100, Integer.parseInt(p.getProperty("volume", "100"))));
            effect = Math.max(0, Math.min(EFFECTS.length - 1, Integer.parseInt(p.getProperty("effect", "1"))));
            victory = Integer.parseInt(p.getProperty("victory", "-1"));
            if (victory < Dances.FIRST || victory > Dances.LAST) victory = -1;
            // The saved list ends in a comma, so the empty last part is skipped; out-of-range ids
            // and duplicates are dropped, and at most four are kept.
            for (String part : p.getProperty("recent", "").split(",")) {
                if (part.isEmpty()) continue;
                int id = Integer.parseInt(part);
                if (id >= Dances.FIRST && id <= Dances.LAST && RECENT.size() < 4 && !RECENT.contains(id)) RECENT.add(id);
            }
        } catch (Exception ignored) {}
    }

    public static void save() {
        Properties p = new Properties();
        p.setProperty("music", String.valueOf(music));
        p.setProperty("volume", String.valueOf(volume));
        p.setProperty("effect", String.valueOf(effect));
        p.setProperty("victory", String.valueOf(victory));
        StringBuilder recent = new StringBuilder();
        // Writes ids with a trailing comma, such as "24,20,", which load() then splits back.
        for (int id : RECENT) recent.append(id).append(',');
        p.setProperty("recent", recent.toString());
        File f = file();
        // Creates the config folder first; a write error is only printed, never thrown.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "QuavaVio dances");
        } catch (Exception e) {
            System.out.println("[QuavaVio] dance settings not saved: " + e);
        }
    }

    /** Последние танцы, свежий первым. */
    public static List<Integer> recent() {
        load();
        // Returns the live list itself, so callers see later updates and any change they make goes
        // to the next save.
        return RECENT;
    }

    public static void used(int danceId) {
        load();
        // Already newest: nothing changes and no write happens.
        if (!RECENT.isEmpty() && RECENT.get(0) == danceId) {
            return;
        }
        RECENT.remove(Integer.valueOf(danceId));
        // Moves the id to the front: with [21,22,23,24], used(23) gives [23,21,22,24], and
        // used(30) pushes 24 out.
        RECENT.add(0, danceId);
        while (RECENT.size() > 4) RECENT.remove(RECENT.size() - 1);
        save();
    }

    /** Вызвать после любого изменения: поднимает версию и сохраняет файл. */
    public static void changed() {
        version++;
        save();
    }
}
