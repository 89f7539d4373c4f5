// Stand-in for Simple Voice Chat: RenderEvents. Only what the mod uses (mixin target).
package de.maxhenkel.voicechat.voice.client;

import net.minecraft.class_2960;
import net.minecraft.class_4587;

public class RenderEvents {
    private void renderIcon(class_4587 matrixStack, class_2960 texture) {}
}
