/*
 * Takes over label drawing in class_897. Labels are skipped when method_23168 of the dispatcher
 * gives more than 4096 for the entity. Otherwise the text is drawn above the entity in two passes,
 * the second only when method_21751 is false. Each finished path cancels the original method. Any
 * throwable is swallowed, which leaves the original method to run.
 */
package net.quavavio.autoconnect.mixin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = net.minecraft.class_897.class, remap = false)
public abstract class TabNameplateMixin {
    @Shadow(remap = false)
    @Final
    protected net.minecraft.class_898 field_4676;

    @Shadow(remap = false)
    public abstract net.minecraft.class_327 method_3932();

    @Inject(method = "method_3926", at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            cancellable = true, remap = false, require = 0)
    private void quavavio$label(net.minecraft.class_1297 entity, net.minecraft.class_2561 text,
                                   net.minecraft.class_4587 matrices,
                                   net.minecraft.class_4597 vertexConsumers, int light,
                                   CallbackInfo ci) {
        // Damage numbers rise over the entity in the same entity space as its label.
        net.quavavio.autoconnect.ui.CombatHud.world(entity, matrices, vertexConsumers, light);
        boolean pushed = false;
        try {
            if (this.field_4676.method_23168(entity) > 4096.0D) {
                ci.cancel();
                return;
            }
            boolean visible = !entity.method_21751();
            // Lifts the label 0.5 above the entity's method_17682 value.
            float y = entity.method_17682() + 0.5F;
            matrices.method_22903();
            pushed = true;
            matrices.method_22904(0.0D, y, 0.0D);
            // Applies the dispatcher's method_24197 rotation, then scales by 0.025 with x and y
            // negated, so text laid out in font units comes out at 1/40 size with those axes
            // flipped.
            matrices.method_22907(this.field_4676.method_24197());
            matrices.method_22905(-0.025F, -0.025F, 0.025F);
            net.minecraft.class_1159 matrix = matrices.method_23760().method_23761();
            net.minecraft.class_327 font = this.method_3932();
            // Centres the text by shifting it left by half its width; a width of 40 gives x = -20.
            float billboardX = -font.method_27525(text) / 2;
            // The first pass uses colour 0x20FFFFFF, white with alpha 0x20 out of 0xFF, with
            // visible as the flag after vertexConsumers. The second pass uses -1, which is opaque
            // white 0xFFFFFFFF, with that flag false and draws on top of the first.
            font.method_30882(text, billboardX, 0, 0x20FFFFFF, false, matrix,
                    vertexConsumers, visible, 0, light);
            if (visible) {
                font.method_30882(text, billboardX, 0, -1, false, matrix,
                        vertexConsumers, false, 0, light);
            }
            // Pops the matrix pushed above, so the caller's transform is unchanged.
            matrices.method_22909();
            pushed = false;
            // Ник уже отрисован — ванильную отрисовку подавляем, иначе он рисуется дважды.
            ci.cancel();
        } catch (Throwable ignored) {
            if (pushed) {
                matrices.method_22909();
            }
        }
    }
}
