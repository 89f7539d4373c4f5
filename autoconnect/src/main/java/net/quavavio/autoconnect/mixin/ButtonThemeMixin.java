/*
 * Replaces the vanilla button drawing with themed rendering and stores per-button style state.
 * Every class_4185 gains the ImpactButton style setter and getters. renderButton is cancelled at
 * HEAD and instead eases a hover value over real frame time. It then passes the button's position,
 * size, text, active flag, hover value and style to ClientTheme.button. Nothing is drawn while the
 * client's overlay is a class_425.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.ui.ImpactButton;
import net.quavavio.autoconnect.ui.Ui;
import net.quavavio.autoconnect.ui.UiIcons;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_425;
import net.minecraft.class_4264;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4185.class)
public abstract class ButtonThemeMixin extends class_4264
        implements ImpactButton {
    /**
     * Hover progress from 0 to 1, moved toward its target on each drawn frame.
     */
    @Unique
    private float quavavio$hover;
    /**
     * nanoTime of the last draw; 0 means the button has not been drawn yet.
     */
    @Unique
    private long quavavio$frame;
    /**
     * The style kind stays 0, and the icon and badge stay null, until quavavio$style is called.
     */
    @Unique
    private int quavavio$styleKind;
    @Unique
    private UiIcons.Icon quavavio$styleIcon;
    @Unique
    private String quavavio$styleBadge;

    protected ButtonThemeMixin(int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    @Override
    public void quavavio$style(int style,
            UiIcons.Icon icon, String badge) {
        this.quavavio$styleKind = style;
        this.quavavio$styleIcon = icon;
        this.quavavio$styleBadge = badge;
    }

    @Override
    public int quavavio$styleKind() {
        return quavavio$styleKind;
    }

    @Override
    public UiIcons.Icon quavavio$styleIcon() {
        return quavavio$styleIcon;
    }

    @Override
    public String quavavio$styleBadge() {
        return quavavio$styleBadge;
    }

    @Inject(method = "renderButton", at = @At("HEAD"), cancellable = true)
    private void quavavio$renderButton(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo callback) {
        // Cancels before drawing anything, so no button appears while a class_425 overlay is
        // shown.
        if (class_310.method_1551().method_18506() instanceof class_425) {
            callback.cancel();
            return;
        }
        long now = System.nanoTime();
        // The first frame assumes 16 ms, and later gaps are capped at 0.1 s, so a 250 ms stall
        // advances hover as if only 100 ms had passed.
        float deltaSeconds = quavavio$frame == 0 ? 0.016f : Math.min(0.1f, (now - quavavio$frame) / 1_000_000_000f);
        quavavio$frame = now;
        // Only an active button under the mouse targets full hover; an inactive button eases back
        // to 0.
        float target = this.field_22763 && this.method_25367() ? 1.0F : 0.0F;
        quavavio$hover = Ui.approach(
                quavavio$hover, target, 16f, deltaSeconds);

        ClientTheme.button(matrices, this.field_22760, this.field_22761,
                this.field_22758, this.field_22759, this.method_25369(),
                this.field_22763, quavavio$hover,
                quavavio$styleKind, quavavio$styleIcon, quavavio$styleBadge);
        // method_25352 is called only while the button is hovered.
        if (this.method_25367()) {
            ((class_4185) (Object) this).method_25352(matrices, mouseX, mouseY);
        }
        // The vanilla body is always skipped once the themed button is drawn.
        callback.cancel();
    }
}
