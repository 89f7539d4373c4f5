/*
 * Makes shouldRender answer false at its start for any player entity that Physics.replaces
 * accepts. Other entities, and players it rejects, fall through to the normal check.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.Physics;

/**
 * Не отрисовываем игроков, для которых {@link Physics#replaces} возвращает
 * {@code true}, — вместо них рисует физика.
 */
@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_898.class)
public abstract class PhysicsHideMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "shouldRender",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void impact$corpse(net.minecraft.class_1297 entity,
                               net.minecraft.class_4604 frustum, double cx, double cy, double cz,
                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> callback) {
        // Without a set return value the original method runs and decides as usual.
        if (entity instanceof net.minecraft.class_1657 && Physics.replaces((net.minecraft.class_1657) entity))
            callback.setReturnValue(false);
    }
}
