/*
 * Adds a resource pack profile that serves this mod's own assets right after the built-in client
 * pack registers. The mod's origin paths are tried in order. A regular file is opened with
 * class_3258, and a directory with an assets folder is opened with class_3259. The first usable
 * path is registered and the loop stops. If the mod container is absent, nothing is added.
 */
package net.quavavio.autoconnect.mixin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1066;
import net.minecraft.class_2585;
import net.minecraft.class_3258;
import net.minecraft.class_3259;
import net.minecraft.class_3281;
import net.minecraft.class_3288;
import net.minecraft.class_5352;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1066.class)
public abstract class ClientAssetPackMixin {
    @Inject(method = "register", at = @At("TAIL"))
    private void quavavio$registerClientAssets(
        Consumer<class_3288> profileAdder,
        class_3288.class_5351 profileFactory,
        CallbackInfo callback
    ) {
        FabricLoader.getInstance()
            .getModContainer("quavavio_autoconnect")
            .ifPresent(container -> {
                for (Path path : container.getOrigin().getPaths()) {
                    class_3288 profile;
                    if (Files.isRegularFile(path)) {
                        // A regular file origin is read as an archive pack. The supplier builds a
                        // new pack object each time it is called.
                        profile = new class_3288(
                            "quavavio-client-ui",
                            true,
                            () -> new class_3258(path.toFile()),
                            new class_2585("QuavaVio"),
                            new class_2585("Интерфейс и плашки клиента"),
                            class_3281.field_14224,
                            class_3288.class_3289.field_14280,
                            true,
                            class_5352.field_25348
                        );
                    } else if (Files.isDirectory(path.resolve("assets"))) {
                        // A directory origin counts only if it has an assets subfolder.
                        profile = new class_3288(
                            "quavavio-client-ui",
                            true,
                            () -> new class_3259(path.toFile()),
                            new class_2585("QuavaVio"),
                            new class_2585("Интерфейс и плашки клиента"),
                            class_3281.field_14224,
                            class_3288.class_3289.field_14280,
                            true,
                            class_5352.field_25348
                        );
                    } else {
                        // Other paths produce no profile.
                        continue;
                    }
                    profileAdder.accept(profile);
                    // Stopping after the first match adds only one profile with this id.
                    break;
                }
            });
    }
}
