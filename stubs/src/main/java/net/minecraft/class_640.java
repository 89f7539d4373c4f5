// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerListEntry. Its profile, latency, game
// mode and team; the skin is the default one for the profile's uuid.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile field_3741;
    private class_1934 field_3744 = class_1934.field_9215;
    private int field_3739;

    public class_640(class_2703.class_2705 entry) {
        this.field_3741 = entry.method_11726();
    }

    public class_268 method_2955() {
        class_638 world = class_310.method_1551().field_1687;
        return world == null ? null : world.method_8428().method_1164(field_3741.getName());
    }
    public class_1934 method_2958() { return field_3744; }
    public int method_2959() { return field_3739; }
    public void method_2970(int latency) { this.field_3739 = latency; }
    public GameProfile method_2966() { return field_3741; }
    public boolean method_2967() { return false; }
    public class_2960 method_2968() { return class_1068.method_4648(class_1657.method_7271(field_3741)); }
    public class_2561 method_2971() { return null; }
    public String method_2977() { return class_1068.method_4647(class_1657.method_7271(field_3741)); }
}
