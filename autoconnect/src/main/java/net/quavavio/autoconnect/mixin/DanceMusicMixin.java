/*
 * Cancels Dances.music while TourScreen is running. While StreamerMode is on, it first stops every
 * track held in Dances.TUNES and then cancels. TUNES and each entry's sound field are reached by
 * reflection, and the Field objects are cached in statics after the first lookup.
 */
package net.quavavio.autoconnect.mixin;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import net.quavavio.autoconnect.ui.Dances;
import net.quavavio.autoconnect.ui.StreamerMode;
import net.quavavio.autoconnect.ui.TourScreen;
import net.minecraft.class_1113;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Dances.class, remap = false)
public abstract class DanceMusicMixin {

    /**
     * sound is looked up from the class of the first TUNES value seen and then reused for every
     * value.
     */
    private static Field tunes;
    private static Field sound;

    @Inject(method = "music", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quavavio$quiet(Map<UUID, long[]> line, CallbackInfo ci) {
        // During the tour, music is skipped but the entries in TUNES are not touched.
        if (TourScreen.running()) ci.cancel();
        else if (StreamerMode.on()) {
            silence();
            ci.cancel();
        }
    }

    private static void silence() {
        try {
            if (tunes == null) {
                tunes = Dances.class.getDeclaredField("TUNES");
                tunes.setAccessible(true);
            }
            Map<?, ?> live = (Map<?, ?>) tunes.get(null);
            // An empty map returns early, so no lookup of sound happens until an entry exists.
            if (live.isEmpty()) return;
            for (Object r : live.values()) {
                if (sound == null) {
                    sound = r.getClass().getDeclaredField("sound");
                    sound.setAccessible(true);
                }
                Object channel = sound.get(r);
                // Only class_1113 values are handed to method_4870 on the object from method_1483.
                // Other values are skipped but are still cleared below.
                if (channel instanceof class_1113) {
                    class_310.method_1551().method_1483()
                            .method_4870((class_1113) channel);
                }
            }
            // Clearing comes after every value is handled. An exception earlier in the loop skips
            // this, leaving the map intact.
            live.clear();
        } catch (Throwable ignored) {
            // The playing tracks are left as they are.
        }
    }
}
