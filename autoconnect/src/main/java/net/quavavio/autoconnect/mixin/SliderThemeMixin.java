/*
 * Exposes class_357's protected field_22753 through ImpactSliderAccess. WidgetThemeMixin casts
 * sliders to that interface to read the value it passes to ClientTheme.slider.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ImpactSliderAccess;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_357.class)
public abstract class SliderThemeMixin extends class_339 implements ImpactSliderAccess {
    @Shadow protected double field_22753;

    protected SliderThemeMixin(int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    @Override
    public double quavavio$value() {
        return this.field_22753;
    }
}
