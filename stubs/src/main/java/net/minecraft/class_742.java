// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractClientPlayerEntity. Only what the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    public class_2960 method_3117() { return null; }
    public class_2960 method_3119() { return null; }
    public String method_3121() { return null; }
}
