/*
 * Generates accessors on class_339 so other mixins can set and read a widget's height and read its
 * width directly.
 */
package net.quavavio.autoconnect.mixin;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_339.class)
public interface ClickableWidgetAccess {
    @Accessor("field_22759")
    void quavavio$height(int height);

    @Accessor("field_22759")
    int quavavio$height();

    @Accessor("field_22758")
    int quavavio$width();
}
