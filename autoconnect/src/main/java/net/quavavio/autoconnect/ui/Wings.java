/*
 * update swaps in a whole map and sets a deadline, and each query goes through flags. flags
 * returns the stored value only before that deadline and otherwise 0b1111, which decodes to no
 * wings and no effects.
 */
package net.quavavio.autoconnect.ui;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Wing flags per player, valid for 3 seconds after each update.
 * The low four bits are the wing kind, higher bits are effects; missing or stale data means no wings.
 */
public final class Wings {
    private Wings() {}

    private static volatile Map<UUID, Integer> wearers = Collections.emptyMap();
    private static volatile long until;

    public static void update(Map<UUID, Integer> now) {
        wearers = now;
        until = System.currentTimeMillis() + 3_000L;
    }

    private static int flags(UUID id) {
        Integer f = System.currentTimeMillis() < until ? wearers.get(id) : null;
        // 0b1111 has all effect bits clear and a kind value that kind maps to -1.
        return f == null ? 0b1111 : f;
    }

    /** Wing kind 0-2, or -1 for none. */
    public static int kind(UUID id) {
        // Low-nibble values 3 through 15 all mean none.
        int k = flags(id) & 0b1111;
        return k <= 2 ? k : -1;
    }

    public static boolean abyss(UUID id) { return (flags(id) & 0b10000) != 0; }
    public static boolean flame(UUID id) { return (flags(id) & 0b100000) != 0; }
    public static boolean soul(UUID id) { return (flags(id) & 0b1000000) != 0; }
    public static boolean worn(UUID id) { return kind(id) >= 0; }
}
