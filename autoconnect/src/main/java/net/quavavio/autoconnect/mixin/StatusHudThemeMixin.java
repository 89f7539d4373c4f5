/*
 * Points several class_329 HUD draws at the mod's status.png. For renderStatusBars and
 * renderMountHealth it binds that texture at HEAD and binds textures/gui/icons.png again at
 * RETURN. For renderExperienceBar and renderMountJumpBar it replaces the argument of every
 * bindTexture call inside them and binds the vanilla icons again at RETURN. In every case
 * icons.png is bound after these methods return.
 */
package net.quavavio.autoconnect.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class StatusHudThemeMixin {
    @Unique
    private static final class_2960 IMPACT_STATUS =
            new class_2960("quavavio_autoconnect", "textures/gui/status.png");
    @Unique
    private static final class_2960 IMPACT_VANILLA = new class_2960("textures/gui/icons.png");

    @Inject(method = {"renderStatusBars", "renderMountHealth"}, at = @At("HEAD"))
    private void quavavio$bindStatus(class_4587 matrices, CallbackInfo callback) {
        // Binding at HEAD only affects draws made before the method binds a texture of its own.
        quavavio$bind(IMPACT_STATUS);
    }

    @Inject(method = {"renderStatusBars", "renderMountHealth"}, at = @At("RETURN"))
    private void quavavio$restoreStatus(class_4587 matrices, CallbackInfo callback) {
        quavavio$bind(IMPACT_VANILLA);
    }

    @ModifyArg(method = {"renderExperienceBar", "renderMountJumpBar"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/texture/TextureManager;bindTexture(Lnet/minecraft/util/Identifier;)V"))
    private class_2960 quavavio$meter(class_2960 texture) {
        // The requested texture is ignored: every bind in these two methods becomes IMPACT_STATUS.
        return IMPACT_STATUS;
    }

    @Inject(method = {"renderExperienceBar", "renderMountJumpBar"}, at = @At("RETURN"))
    private void quavavio$restoreMeter(class_4587 matrices, int x, CallbackInfo callback) {
        quavavio$bind(IMPACT_VANILLA);
    }

    @Unique
    private static void quavavio$bind(class_2960 texture) {
        // Selecting GL_TEXTURE0 first makes the bind apply to that unit rather than whichever unit
        // was last made active.
        RenderSystem.activeTexture(org.lwjgl.opengl.GL13.GL_TEXTURE0);
        class_310.method_1551().method_1531().method_22813(texture);
    }
}
