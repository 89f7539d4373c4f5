// Stand-in for Minecraft 1.16.5 (intermediary names): Session. Only what the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_320 {
    public String method_1676() { return null; }
    public GameProfile method_1677() { return null; }
}
