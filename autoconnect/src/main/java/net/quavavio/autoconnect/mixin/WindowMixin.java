/*
 * Gives the game window ImpactWindowAccess: saving hands the window and its current size to
 * WindowPreferences.save.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ImpactWindowAccess;
import net.quavavio.autoconnect.WindowPreferences;
import net.minecraft.class_1041;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1041.class)
public abstract class WindowMixin implements ImpactWindowAccess {
    @Shadow private int field_5182;
    @Shadow private int field_5197;

    @Override
    public void quavavio$saveWindow() {
        WindowPreferences.save((class_1041) (Object) this, this.field_5182, this.field_5197);
    }
}
