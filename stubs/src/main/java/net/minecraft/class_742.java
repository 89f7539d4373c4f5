// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractClientPlayerEntity. Without a player
// list entry (the stand-in server sends none) the skin and model are the default ones by UUID.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) { super(world, profile); }

    public class_2960 method_3117() { return class_1068.method_4648(method_5667()); }
    public class_2960 method_3119() { return null; }
    public String method_3121() { return class_1068.method_4647(method_5667()); }
}
