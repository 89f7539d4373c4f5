/*
 * Replaces death screen drawing with a themed life summary whenever LifeSummary.latest is set. It
 * draws a background, a fixed-size panel, the brand, a heading, the death message and the summary
 * figures, then lets the base class_437 rendering draw the widgets on top. With no summary the
 * hook returns without cancelling, so the vanilla render runs unchanged.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ClientTheme;
import net.quavavio.autoconnect.LifeSummary;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_418.class)
public abstract class DeathThemeMixin extends class_437 {

    @Shadow @Final private class_2561 field_2450;

    /**
     * This constructor exists only so the class can extend class_437; Mixin never instantiates
     * mixin classes.
     */
    protected DeathThemeMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void quavavio$life(class_4587 matrices, int mx, int my, float delta, CallbackInfo ci) {
        LifeSummary life = LifeSummary.latest;
        if (life == null) return;

        int cx = this.field_22789 / 2;
        // The panel top is a quarter of the screen height minus 39, but never less than 5. For
        // example, height 240 gives 21.
        int heading = Math.max(5, this.field_22790 / 4 - 39);

        ClientTheme.screenBackground(matrices, this.field_22789, this.field_22790);

        // Half-width is capped at 150 and keeps a 6 px margin on narrow screens. For example,
        // width 200 gives cx 100 and half 94.
        int half = Math.min(150, cx - 6);
        int left = cx - half;
        int top = heading;
        int width = half * 2;
        // 86 px tall, which leaves room for the text rows from top+8 down to top+68.
        int height = 38 + 48;
        ClientTheme.panel(matrices, left, top, width, height);

        this.method_27534(matrices, this.field_22793, ClientTheme.brand(), cx, top + 8, 0xFFFFFF);
        this.method_27534(matrices, this.field_22793, new class_2585("Итоги жизни"),
                cx, top + 23, 0xF3EDFF);
        if (this.field_2450 != null) {
            this.method_27534(matrices, this.field_22793,
                    new class_2585(this.field_22793.method_27523(this.field_2450.getString(), width - 10)),
                    cx, top + 36, 0xBAB2C9);
        }

        // Seconds are split into hours, minutes and seconds; for example, 3725 gives 1 ч 2 мин 5
        // с.
        String clock = (life.seconds / 3600) + " ч " + ((life.seconds / 60) % 60) + " мин "
                + (life.seconds % 60) + " с";
        this.method_27534(matrices, this.field_22793,
                new class_2585("Время в игре   " + clock), cx, top + 54, 0xD4BEFA);
        this.method_27534(matrices, this.field_22793,
                new class_2585("Добыто блоков   " + life.blocks
                        + "     Убийств игроков   " + life.kills),
                cx, top + 68, 0xFFFFFF);

        // Only the base Screen rendering (the buttons) runs on top; the vanilla death screen is skipped.
        super.method_25394(matrices, mx, my, delta);
        // Cancelling after the super call keeps the rest of the death screen's render from drawing
        // over the panel.
        ci.cancel();
    }
}
