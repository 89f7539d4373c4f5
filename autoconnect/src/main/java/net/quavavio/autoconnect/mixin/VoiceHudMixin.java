/*
 * Hooks the speaking-indicator icon drawn by Simple Voice Chat's RenderEvents and lets VoiceHud
 * replace it. The texture's identifier path is handed to VoiceHud.draw. A true result cancels the
 * original icon.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.VoiceHud;
import net.minecraft.class_2960;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Индикатор речи Simple Voice Chat: если VoiceHud нарисовал свою плашку,
 * иконка мода пропускается. require = 0: без метода renderIcon инъекция
 * просто не применяется.
 */
@Mixin(targets = "de.maxhenkel.voicechat.voice.client.RenderEvents", remap = false)
public abstract class VoiceHudMixin {

    @Inject(method = "renderIcon", at = @At("HEAD"), cancellable = true, require = 0,
            remap = false)
    private void quavavio$plate(class_4587 matrices, class_2960 texture, CallbackInfo ci) {
        // method_12832 gives the identifier's path part, the same part WarNetMixin compares
        // against "war". If draw returns false, the mod's own icon is drawn as usual.
        if (VoiceHud.draw(matrices, texture.method_12832())) ci.cancel();
    }
}
