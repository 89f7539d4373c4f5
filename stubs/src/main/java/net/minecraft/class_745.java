// Stand-in for Minecraft 1.16.5 (intermediary names): OtherClientPlayerEntity. Only what the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 a, GameProfile b) { super(a, b); }
}
