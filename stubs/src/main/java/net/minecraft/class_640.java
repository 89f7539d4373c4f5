// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerListEntry. Only what the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile field_3741;

    public class_640(class_2703.class_2705 entry) {
        this.field_3741 = entry.method_11726();
    }

    public class_268 method_2955() { return null; }
    public class_1934 method_2958() { return null; }
    public int method_2959() { return 0; }
    public GameProfile method_2966() { return field_3741; }
    public boolean method_2967() { return false; }
    public class_2960 method_2968() { return null; }
    public class_2561 method_2971() { return null; }
    public String method_2977() { return null; }
}
