// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerListEntry. Only what the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    public class_268 method_2955() { return null; }
    public class_1934 method_2958() { return null; }
    public int method_2959() { return 0; }
    public GameProfile method_2966() { return null; }
    public boolean method_2967() { return false; }
    public class_2960 method_2968() { return null; }
    public class_2561 method_2971() { return null; }
    public String method_2977() { return null; }
}
