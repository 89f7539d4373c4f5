/*
 * Intercepts sound loading in class_4237 for ids that CloudSounds.file maps to a local file,
 * decoding that file asynchronously instead of the usual lookup. The resulting future is stored in
 * the shadowed cache field_18944, so later requests for the same id reuse it. A weakly keyed set
 * records which cached futures this hook created. Any other cached future for a mapped id is
 * replaced once, while one made here is returned as it is.
 */
package net.quavavio.autoconnect.mixin;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.quavavio.autoconnect.ui.CloudSounds;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_4228;
import net.minecraft.class_4231;
import net.minecraft.class_4237;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sounds that {@link CloudSounds} maps to a local file are loaded from
 * that file instead of the resource packs.
 */
@Mixin(value = class_4237.class, remap = false)
public abstract class CloudSoundMixin {

    /**
     * The shared cache keyed by sound id, which this hook both reads and overwrites.
     */
    @Shadow(remap = false)
    @Final
    private Map<class_2960, CompletableFuture<class_4231>>
            field_18944;

    /** Futures created here; any other cached future is replaced. */
    @Unique
    private final Set<
            CompletableFuture<class_4231>> quavavio$mine =
            Collections.newSetFromMap(
                    new WeakHashMap<>());

    /**
     * Runs at HEAD so it can return a future before the original method looks anything up.
     */
    @Inject(method = "method_19743",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void quavavio$cloud(class_2960 id,
                                   CallbackInfoReturnable<
                                           CompletableFuture<class_4231>> cir) {
        File file = CloudSounds.file(id);
        // A null file means the id is not mapped, and the original loading runs untouched.
        if (file == null) {
            return;
        }
        CompletableFuture<class_4231> fresh =
                field_18944.get(id);
        // A missing entry, or one not found in quavavio$mine, is replaced. Because the set
        // holds its keys weakly, it only tracks futures that are still referenced, for example
        // through the cache.
        if (fresh == null
                || !quavavio$mine.contains(fresh)) {
            // Decoding runs on the executor from class_156.method_18349, not on the calling
            // thread.
            fresh = CompletableFuture.supplyAsync(() -> {
                try (FileInputStream in =
                             new FileInputStream(file);
                     class_4228 stream =
                             new class_4228(in)) {
                    // Builds the class_4231 from the stream's method_19721 and method_19719
                    // results; try-with-resources closes both the stream and the file.
                    return new class_4231(
                            stream.method_19721(),
                            stream.method_19719());
                } catch (Exception e) {
                    // Wrapping the failure makes the future complete exceptionally instead of
                    // yielding a value.
                    throw new CompletionException(e);
                }
            }, class_156.method_18349());
            // Recorded before caching so that the next call for this id finds it in the set and
            // returns the same future.
            quavavio$mine.add(fresh);
            field_18944.put(id, fresh);
        }
        // Setting the return value cancels the original method.
        cir.setReturnValue(fresh);
    }
}
