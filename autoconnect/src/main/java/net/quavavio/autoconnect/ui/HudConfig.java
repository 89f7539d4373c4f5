/*
 * Keeps the HUD settings in one properties file, loaded once on first access and written back
 * whole by save(). Every getter calls load() first, so a missing or unreadable file just leaves
 * the defaults in place.
 */
package net.quavavio.autoconnect.ui;

/** Конфиг HUD: properties в config/, переключатели, числа, текст и масштаб. */
public final class HudConfig {
    private HudConfig() { }

    private static final java.io.File FILE =
            new java.io.File("config", "quavavio-hud.properties");
    private static final java.util.Properties P = new java.util.Properties();
    private static boolean loaded;
    private static final float BASE = 0.75f;

    private static void load() {
        if (loaded) return;
        // The flag is set before reading, so a failed read is never retried.
        loaded = true;
        try (java.io.InputStream in = new java.io.FileInputStream(FILE)) {
            P.load(in);
        } catch (Throwable ignored) { }
        // This runs once: after size-base is written, later loads skip it.
        if (P.getProperty("size-base") == null) {
            // переход на базу 75%: масштаб не больше 0.75 сбрасывается на 1
            try {
                // A parse error leaves scale untouched, and chosen() then falls back to 1.
                if (Float.parseFloat(P.getProperty("scale", "1")) <= 0.751f) {
                    P.setProperty("scale", "1");
                }
            } catch (NumberFormatException ignored) { }
            P.setProperty("size-base", "75");
            save();
        }
    }

    public static void save() {
        try {
            // Any failure while writing is ignored, so settings may quietly stay unsaved.
            FILE.getParentFile().mkdirs();
            try (java.io.OutputStream out = new java.io.FileOutputStream(FILE)) {
                P.store(out, "QuavaVio HUD");
            }
        } catch (Throwable ignored) { }
    }

    public static boolean on(String key) {
        load();
        // A missing key or any value other than exactly "false" counts as on.
        return !"false".equals(P.getProperty(key, "true"));
    }

    public static void set(String key, boolean on) {
        load();
        P.setProperty(key, Boolean.toString(on));
        save();
    }

    public static float number(String key, float def) {
        load();
        String s = P.getProperty(key);
        if (s == null) return def;
        // A missing or malformed value gives def.
        try { return Float.parseFloat(s); } catch (NumberFormatException e) { return def; }
    }

    /** Произвольный текстовый параметр; без ключа — значение по умолчанию. */
    public static String text(String key, String def) {
        load();
        return P.getProperty(key, def);
    }

    public static void put(String key, String value) {
        load();
        // Unlike set(), this does not save; save() must be called to persist the change.
        P.setProperty(key, value);
    }

    /** Реальный множитель: выбор пользователя с базой 75%. */
    public static float scale() {
        // A choice of 1.5 gives an actual multiplier of 1.125.
        return chosen() * 0.75f;
    }

    /** Выбор пользователя, ограниченный 0.75..1.5. */
    public static float chosen() {
        load();
        try {
            return Math.max(0.75f, Math.min(1.5f, Float.parseFloat(P.getProperty("scale", "1"))));
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    public static boolean enabled() {
        return on("enabled");
    }
}
