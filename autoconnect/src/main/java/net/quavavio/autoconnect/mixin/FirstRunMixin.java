/*
 * Adds a call counter to Emotes.tick. On the 40th call it looks for a flag file under the client's
 * field_1697 directory, and if the file is absent it creates it. Fullscreen is then turned on
 * unless the window already reports fullscreen.
 */
package net.quavavio.autoconnect.mixin;

import java.io.File;

import net.quavavio.autoconnect.ui.Emotes;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// On the first launch, switch to fullscreen once and remember it with a flag file.
@Mixin(value = Emotes.class, remap = false)
public abstract class FirstRunMixin {

    @Unique private static int quavavio$ticks;

    @Unique private static int quavavio$inWorld;

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private static void quavavio$first(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        try {
            // The counter keeps rising past 40, so this check passes only once until the int
            // wraps. A failure inside is only printed, never retried.
            if (++quavavio$ticks == 40) {
                File flag = new File(client.field_1697, "config/quavavio-fullscreen.done");
                if (!flag.exists()) {
                    flag.getParentFile().mkdirs();
                    // The flag is created before the switch, so the switch is tried at most once
                    // even if it throws.
                    flag.createNewFile();
                    if (!client.method_22683().method_4498()) {
                        client.method_22683().method_4500();
                        // The stored setting takes the state method_4498 reports after the switch
                        // and is then saved, so it follows the actual window.
                        client.field_1690.field_1857 = client.method_22683().method_4498();
                        client.field_1690.method_1640();
                    }
                }
            }
            quavavio$inWorld = client.field_1724 == null ? 0 : quavavio$inWorld + 1;
            if (quavavio$inWorld >= 300 && client.field_1755 == null) {}
        } catch (Exception ex) {
            System.out.println("[QuavaVio] first run: " + ex);
        }
    }
}
