/*
 * Tracks a pose index and a walk-style index per player for rendering. The local player's own pose
 * is loaded lazily from a text file and rewritten by choose. Other players' poses come from
 * remember, and forget drops them together with both caches. stance reports pose 0 while a player
 * moves and for 1500 ms afterwards, otherwise the stored pose. walk scans a player's name texts
 * for specific private-use characters, caches the resulting index for five seconds, and walkName
 * maps that index into WALKS.
 */
package net.quavavio.autoconnect.ui;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

public final class Gait {
    /**
     * Pose labels; an index into this array is what the file and STANCE hold, so valid poses run
     * from 0 to STANCES.length - 1.
     */
    public static final String[] STANCES = {
            "Обычная стойка", "Руки скрещены", "Руки за спиной", "Руки на мече"
    };
    private static final String[] WALKS = {"обычная", "прямая спина", "вразвалку", "хищная", "королевская"};
    /**
     * Poses recorded for other players by remember; a UUID missing here falls back to pose 0.
     */
    private static final Map<UUID, Integer> STANCE = new ConcurrentHashMap<>();
    /**
     * Cached walk result per player as {index, time in ms}, stored as one array so index and
     * timestamp are replaced together.
     */
    private static final Map<UUID, long[]> RANK = new ConcurrentHashMap<>();
    /**
     * Last time in ms each player was reported moving, used for the 1500 ms settle delay in
     * stance.
     */
    private static final Map<UUID, Long> MOVED = new ConcurrentHashMap<>();
    /**
     * -1 means not yet loaded; the first own() call replaces it with a value from 0 to
     * STANCES.length - 1.
     */
    private static int own = -1;

    private Gait() {
    }

    private static Path file() {
        return class_310.method_1551().field_1697.toPath().resolve("quavavio-stance.txt");
    }

    public static int own() {
        if (own < 0) {
            // Set to 0 before reading, so a missing, unparsable or out-of-range file leaves the
            // default pose and the file is not read again.
            own = 0;
            try {
                int saved = Integer.parseInt(new String(Files.readAllBytes(file()),
                        StandardCharsets.UTF_8).trim());
                if (saved >= 0 && saved < STANCES.length) {
                    own = saved;
                }
            } catch (Exception ignored) {
            }
        }
        return own;
    }

    /**
     * Callers must pass an index within STANCES; only the value read from the file is
     * range-checked, and this one is cached and returned as given.
     */
    static void choose(int stance) {
        own = stance;
        try {
            // Write failures are ignored, so the choice holds for this session but is not restored
            // after a restart.
            Files.write(file(), Integer.toString(stance).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    static void remember(UUID player, int stance) {
        STANCE.put(player, stance);
    }

    static void forget() {
        STANCE.clear();
        RANK.clear();
        MOVED.clear();
    }

    public static int stance(UUID player, boolean moving) {
        long now = System.currentTimeMillis();
        if (moving) {
            MOVED.put(player, now);
            return 0;
        }
        // Example: a player who stopped at t=10000 still gets 0 at t=11000 and the stored pose
        // from t=11500; a player never seen moving defaults to 0 and passes.
        if (now - MOVED.getOrDefault(player, 0L) < 1500L) {
            return 0;
        }
        class_310 client = class_310.method_1551();
        // The local player's pose always comes from own(), so remember entries for that UUID are
        // never consulted.
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player)) {
            return own();
        }
        return STANCE.getOrDefault(player, 0);
    }

    public static int walk(class_1657 player) {
        long now = System.currentTimeMillis();
        long[] cached = RANK.get(player.method_5667());
        // A cached index is reused for 5000 ms, so rank changes show up within five seconds.
        if (cached != null && now - cached[1] < 5000L) {
            return (int) cached[0];
        }
        // Gathers the list entry's method_2971 text, the method_1144 text of method_2955 when
        // present, and method_5476, so a marker in any of them counts.
        StringBuilder text = new StringBuilder();
        class_310 client = class_310.method_1551();
        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(player.method_5667());
            if (entry != null) {
                class_2561 shown = entry.method_2971();
                if (shown != null) {
                    text.append(shown.getString());
                }
                if (entry.method_2955() != null) {
                    text.append(entry.method_2955().method_1144().getString());
                }
            }
        }
        text.append(player.method_5476().getString());
        int style = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uE800' || c == '\uE801') {
                style = 4;
            } else if (c == '\uE810' || c == '\uE81D' || c == '\uE81E') {
                style = Math.max(style, 4);
            } else if (c >= '\uE811' && c <= '\uE813') {
                style = Math.max(style, 3);
            } else if (c >= '\uE814' && c <= '\uE817') {
                style = Math.max(style, 2);
            } else if (c >= '\uE818' && c <= '\uE81B') {
                style = Math.max(style, 1);
            }
        }
        // Stored with its computation time so the 5000 ms check above applies.
        RANK.put(player.method_5667(), new long[]{style, now});
        return style;
    }

    static String walkName(class_1657 player) {
        // walk always yields 0 to 4, matching the five WALKS entries.
        return WALKS[walk(player)];
    }
}
