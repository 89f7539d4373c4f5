/*
 * After method_11148 handles a class_2663, calls HudMain.totemActivated when its method_11470
 * value is 35 and the entity it resolves in field_1687 is the same object as field_1724.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.HudMain;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Сообщает HUD о срабатывании тотема у своего игрока (статус сущности 35).
 */
@Mixin(value = class_634.class, remap = false)
public abstract class TotemStatusMixin {

    /**
     * require = 1 makes a missing method_11148 an error when the mixin is applied, unlike the
     * optional hook in TabNetMixin.
     */
    @Inject(method = "method_11148", at = @At("RETURN"), require = 1, remap = false)
    private void quavavio$totemFeedback(class_2663 packet, CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        // field_1687 must be non-null before method_11469 is called with it, so the null checks
        // come first.
        if (packet.method_11470() != 35 || client.field_1687 == null || client.field_1724 == null) return;
        if (packet.method_11469(client.field_1687) == client.field_1724) {
            HudMain.totemActivated(client);
        }
    }

}
