package net.quavavio.autoconnect.mixin;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_339.class)
public interface ClickableWidgetAccess {
    @Accessor("height")
    void quavavio$height(int height);

    @Accessor("height")
    int quavavio$height();

    @Accessor("width")
    int quavavio$width();
}
