/*
 * Takes over renderButton for class_357 widgets. It advances a per-widget hover value, reads the
 * slider value through ImpactSliderAccess and the size through ClickableWidgetAccess, draws with
 * ClientTheme.slider, and cancels the vanilla drawing. Other class_339 widgets render unchanged.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.ImpactSliderAccess;
import net.quavavio.autoconnect.ui.Ui;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_339.class)
public abstract class WidgetThemeMixin {
    /**
     * These fields exist on every class_339, but only class_357 instances use them.
     */
    @Unique private float quavavio$hover;
    @Unique private long quavavio$frame;

    @Inject(method = "renderButton", at = @At("HEAD"), cancellable = true)
    private void quavavio$slider(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        Object self = this;
        if (!(self instanceof class_357)) {
            return;
        }
        class_339 widget = (class_339) self;
        // When field_22764 is false it returns without cancelling, so vanilla renderButton still
        // runs.
        if (!widget.field_22764) {
            return;
        }

        long now = System.nanoTime();
        // The first frame assumes 0.016 s; later steps are nanoTime differences divided by 1e9 and
        // capped at 0.1 s.
        float deltaSeconds = this.quavavio$frame == 0L ? 0.016f
                : Math.min(0.1f, (now - this.quavavio$frame) / 1_000_000_000f);
        this.quavavio$frame = now;
        // The target is 1 only when field_22763 and method_25367() are both true; otherwise the
        // hover eases back toward 0 at rate 16.
        float target = widget.field_22763 && widget.method_25367() ? 1f : 0f;
        this.quavavio$hover = Ui.approach(this.quavavio$hover, target, 16f, deltaSeconds);
        double value = ((ImpactSliderAccess) self).quavavio$value();
        ClickableWidgetAccess access = (ClickableWidgetAccess) self;
        ClientTheme.slider(matrices, widget.field_22760, widget.field_22761, access.quavavio$width(), access.quavavio$height(),
                widget.method_25369(), widget.field_22763, this.quavavio$hover, (float) value);
        callback.cancel();
    }
}
