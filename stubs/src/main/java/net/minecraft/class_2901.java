// Stand-in for Minecraft 1.16.5 (intermediary names): LoginSuccessS2CPacket.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.IOException;

public class class_2901 implements class_2596<class_2896> {
    private GameProfile field_13190;

    public class_2901() {
    }

    public class_2901(GameProfile profile) {
        this.field_13190 = profile;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13190 = new GameProfile(buf.method_10790(), buf.method_10800(16));
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10797(field_13190.getId());
        buf.method_10814(field_13190.getName());
    }

    @Override
    public void method_11054(class_2896 listener) {
        listener.method_12588(this);
    }

    public GameProfile method_12593() {
        return field_13190;
    }
}
