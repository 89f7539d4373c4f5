/*
 * Restyles the vanilla connecting screen. After init, any button showing "Cancel" is relabelled,
 * and each button is resized and centred on one row near the bottom. render draws
 * ClientTheme.loading first, then the superclass render so the buttons still appear on top. Both
 * hooks derive the same density and button height from screen height, so the space the loading
 * view leaves at the bottom matches the button row.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ClientTheme;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_339;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_412.class)
public abstract class ConnectThemeMixin extends class_437 {
    @Shadow
    private class_2561 field_2413;

    protected ConnectThemeMixin(class_2561 title) {
        super(title);
    }

    /** Relabels Cancel and centres the buttons near the bottom edge. */
    @Inject(method = "init", at = @At("TAIL"))
    private void quavavio$layout(CallbackInfo ci) {
        // Density is screen height / 450, clamped to 0.78–1.12; height 360 gives 0.8, and height
        // 600 is capped at 1.12.
        float density = Math.max(0.78f, Math.min(1.12f, this.field_22790 / 450f));
        // The width never exceeds the screen width minus 48, so 180*density shrinks on narrow
        // screens.
        int buttonWidth = Math.min(Math.round(180 * density), this.field_22789 - 48);
        int buttonHeight = Math.max(18, Math.round(20 * density));
        int buttonY = Math.max(0, this.field_22790 - Math.round(34 * density) - buttonHeight);
        for (class_339 button : this.field_22791) {
            // Matches the displayed English string only, so a translated label is not renamed.
            if ("Cancel".equals(button.method_25369().getString())) {
                button.method_25355(new class_2585("Отмена"));
            }
            button.method_25358(buttonWidth);
            button.field_22760 = (this.field_22789 - buttonWidth) / 2;
            button.field_22761 = buttonY;
            if (button instanceof class_4185) {
                ((ClickableWidgetAccess) button).quavavio$height(buttonHeight);
            }
        }
    }

    /** Replaces the vanilla frame with the themed loading view. */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$connect(class_4587 m, int mx, int my, float delta, CallbackInfo ci) {
        float density = Math.max(0.78f, Math.min(1.12f, this.field_22790 / 450f));
        // Repeats init's bottom offset plus button height so the loading content ends above the
        // button row, with 12 px more margin.
        int bottomSpace = Math.round(34 * density)
                + Math.max(18, Math.round(20 * density));
        ClientTheme.loading(m, this.field_22789, this.field_22790, field_2413, 0f, true,
                bottomSpace + 12f);
        // The vanilla body is cancelled, so the Screen render is called directly to draw the
        // buttons over the loading view.
        super.method_25394(m, mx, my, delta);
        ci.cancel();
    }
}
