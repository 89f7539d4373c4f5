/*
 * Treats a profile as an NPC when its name starts with one of the prefixes, ignoring case, and the
 * rest is empty or only ASCII digits. Example: "inpc_12" matches and "INPC_ab" does not; a null
 * profile or empty name never matches.
 */
package net.quavavio.autoconnect;

import com.mojang.authlib.GameProfile;

public final class NpcNames {
    /**
     * "INPC_7" fails under "INPC" because of "_7", so the underscore forms are needed.
     */
    private static final String[] PREFIXES = {"INPC_", "INPC", "inpc_", "inpc"};

    private NpcNames() {
    }

    public static boolean isNpc(GameProfile profile) {
        if (profile == null) return false;
        String name = profile.getName();
        if (name == null || name.isEmpty()) return false;
        for (String prefix : PREFIXES) {
            if (name.regionMatches(true, 0, prefix, 0, prefix.length())) {
                String rest = name.substring(prefix.length());
                if (rest.isEmpty()) return true;
                boolean digits = true;
                for (int i = 0; i < rest.length(); i++) {
                    char c = rest.charAt(i);
                    if (c < '0' || c > '9') {
                        digits = false;
                        break;
                    }
                }
                if (digits) return true;
            }
        }
        return false;
    }
}
