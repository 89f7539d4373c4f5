// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerListS2CPacket. The stand-in's packet
// only adds players (the game's ADD_PLAYER action) and carries only their profiles.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2703 implements class_2596<class_2602> {
    private final List<class_2703.class_2705> field_12369 = new ArrayList<>();

    public class_2703() {
    }

    public class_2703(List<GameProfile> profiles) {
        for (GameProfile profile : profiles) field_12369.add(new class_2705(profile));
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        int count = buf.method_10816();
        for (int i = 0; i < count; i++) field_12369.add(new class_2705(new GameProfile(buf.method_10790(), buf.method_10800(16))));
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        // No action id comes first, and no properties, game mode, latency or display name follow
        // each name, so this encoding differs from the game's.
        buf.method_10804(field_12369.size());
        for (class_2705 entry : field_12369) buf.method_10797(entry.field_12380.getId()).method_10814(entry.field_12380.getName());
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11113(this);
    }

    public List<class_2703.class_2705> method_11722() {
        return field_12369;
    }

    public static class class_2705 {
        private final GameProfile field_12380;

        public class_2705(GameProfile profile) {
            this.field_12380 = profile;
        }

        public GameProfile method_11726() {
            return field_12380;
        }
    }
}
