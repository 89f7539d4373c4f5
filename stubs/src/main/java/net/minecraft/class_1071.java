// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerSkinProvider. The stand-in has no skin
// server, so no skin ever arrives and the default skin stays.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

public class class_1071 {
    public void method_4652(GameProfile a, class_1071.class_1072 b, boolean c) {}
    public interface class_1072 {
        void onSkinTextureAvailable(MinecraftProfileTexture.Type a, class_2960 b, MinecraftProfileTexture c);
    }
}
