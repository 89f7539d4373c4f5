/*
 * Swaps one button on the class_429 screen after its init finishes. It scans field_22791 for the
 * button whose class_2588 message key is options.video and records that button's position and
 * size. It then removes the button from field_22791 and field_22786 and adds a new class_4185 in
 * the same spot with the same label, which opens ImpactGraphicsScreen with this screen as its
 * parent.
 */
package net.quavavio.autoconnect.mixin;

import net.quavavio.autoconnect.ui.ImpactGraphicsScreen;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_429.class)
public abstract class OptionsScreenMixin extends class_437 {
    protected OptionsScreenMixin(class_2561 title) {
        super(title);
    }

    /**
     * Runs at TAIL so the vanilla buttons already exist when the scan runs.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void quavavio$graphicsEntry(CallbackInfo callback) {
        class_339 video = null;
        for (class_339 button : field_22791) {
            class_2561 message = button.method_25369();
            if (message instanceof class_2588
                    && "options.video".equals(((class_2588) message).method_11022())) {
                video = button;
                break;
            }
        }
        // If no button carries that key, the screen is left unchanged.
        if (video == null) return;

        // Replace the vanilla video settings button with one opening the custom screen
        int x = video.field_22760;
        int y = video.field_22761;
        int width = video.method_25368();
        // The height is read through the ClickableWidgetAccess accessor, so this cast needs that
        // accessor mixin applied to class_339 or it throws.
        int height = ((ClickableWidgetAccess) video).quavavio$height();
        // The button is removed from both lists before the replacement is added, so only one
        // button with this label is left.
        field_22791.remove(video);
        field_22786.remove(video);
        method_25411(new class_4185(x, y, width, height, new class_2588("options.video"),
                pressed -> field_22787.method_1507(
                        new ImpactGraphicsScreen(this))));
    }
}
