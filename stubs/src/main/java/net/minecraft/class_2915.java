// Stand-in for Minecraft 1.16.5 (intermediary names): LoginHelloC2SPacket.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.IOException;

/**
 * Applying is a no-op here; the game calls the login listener.
 */
public class class_2915 implements class_2596<class_2911> {
    private GameProfile field_13271;

    public class_2915() {
    }

    public class_2915(GameProfile profile) {
        this.field_13271 = profile;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13271 = new GameProfile(null, buf.method_10800(16));
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10814(field_13271.getName());
    }

    public GameProfile method_12650() {
        return field_13271;
    }
}
