/*
 * Lets Graves and BossModel draw an entity in place of its renderer: the dispatcher's call to the
 * entity's renderer goes to Graves first, then to BossModel for living entities, and reaches the
 * renderer only when neither claimed the entity. The matrix stack is already at the entity's place.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.BossModel;
import net.quavavio.autoconnect.ui.Graves;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = class_898.class, remap = false)
public abstract class BossGraveMixin {
    @Redirect(method = "method_3954", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_897;method_3936(Lnet/minecraft/class_1297;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            remap = false), remap = false)
    private void quavavio$models(class_897<class_1297> renderer, class_1297 entity, float yaw, float tickDelta,
                                 class_4587 matrices, class_4597 consumers, int light) {
        if (Graves.render(entity, tickDelta, matrices, consumers, light)) return;
        if (entity instanceof class_1309 && BossModel.render((class_1309) entity, tickDelta, matrices, consumers, light)) return;
        renderer.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
    }
}
