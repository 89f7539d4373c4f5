/*
 * Cancels the per-entity draw for exactly one entity, the client's field_1724, and only while the
 * current screen is an EscScreen. Every other entity and screen draws as usual. At the end of
 * each world render EscScene draws its rings under the player (it draws only while it shows).
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.EscScene;
import net.quavavio.autoconnect.ui.EscScreen;
import net.minecraft.class_1159;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips rendering the local player in the world while the pause screen is open
@Mixin(value = class_761.class, remap = false)
public abstract class EscWorldMixin {

    /**
     * With require = 1, a missing target fails at load instead of quietly leaving the player
     * drawn.
     */
    @Inject(method = "method_22977",
            at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void quavavio$hidePauseDuplicate(class_1297 e, double cx, double cy, double cz, float delta,
                                                class_4587 m, class_4597 consumers, CallbackInfo ci) {
        class_310 c = class_310.method_1551();
        if (c.field_1755 instanceof EscScreen && e == c.field_1724) ci.cancel();
    }

    @Inject(method = "method_22710", at = @At("TAIL"), remap = false)
    private void quavavio$escRings(class_4587 m, float tickDelta, long limitTime, boolean renderBlockOutline,
                                   class_4184 camera, class_757 gameRenderer, class_765 lightmap,
                                   class_1159 projection, CallbackInfo ci) {
        EscScene.world(m, camera, tickDelta);
    }
}
