/*
 * Replaces creative inventory textures with recolored copies the first time drawBackground binds
 * them. The original image is loaded from resources, and opaque near-grey pixels are mapped to one
 * of four violet shades by brightness. The result is registered as a dynamic texture in the mod's
 * namespace. IMPACT_CREATIVE_TEXTURES maps each original identifier to the new one, so each
 * texture is processed once, while a failed load falls back to the vanilla texture.
 */
package net.quavavio.autoconnect.mixin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_481.class)
public abstract class CreativeThemeMixin {
    /**
     * Keyed by the vanilla identifier; filled on first bind and never cleared in this class.
     */
    @Unique
    private static final Map<class_2960, class_2960> IMPACT_CREATIVE_TEXTURES =
            new HashMap<>();

    @ModifyArg(method = "drawBackground", at = @At(
            value = "INVOKE", target = "Lnet/minecraft/client/texture/TextureManager;bindTexture(Lnet/minecraft/util/Identifier;)V"))
    private class_2960 quavavio$creativeSurface(class_2960 resource) {
        // Textures outside creative_inventory pass through unchanged.
        if (!resource.method_12832().startsWith("textures/gui/container/creative_inventory/")) return resource;
        class_2960 cached = IMPACT_CREATIVE_TEXTURES.get(resource);
        if (cached != null) return cached;
        class_310 client = class_310.method_1551();
        try (class_3298 source = client.method_1478().method_14486(resource)) {
            class_1011 candidate = class_1011.method_4309(source.method_14482());
            for (int y = 0; y < candidate.method_4323(); y++) {
                for (int x = 0; x < candidate.method_4307(); x++) {
                    int pixel = candidate.method_4315(x, y);
                    // Fully transparent pixels are left as they are.
                    if ((pixel >>> 24) == 0) continue;
                    // Pixels are read with red in the low byte and blue in bits 16 to 23, which
                    // the write-back below matches.
                    int red = pixel & 255, green = pixel >> 8 & 255, blue = pixel >> 16 & 255;
                    // Only near-grey pixels, whose channels differ by at most 14, are recolored;
                    // e.g. (198, 198, 198) differs by 0 and, with red above 180, takes the second
                    // shade.
                    if (Math.max(red, Math.max(green, blue))
                            - Math.min(red, Math.min(green, blue)) > 14) continue;
                    // Recolor near-grey pixels into violet shades picked by brightness.
                    int tinted = red > 222 ? 0xFF5F4382 : red > 180 ? 0xFF312541
                            : red > 105 ? 0xFF48335D : 0xFF1B1429;
                    // The tint constant is ARGB, so its red and blue bytes are swapped into this
                    // pixel order while the original alpha is kept.
                    candidate.method_4305(x, y, (pixel & 0xFF000000) | ((tinted & 0xFF) << 16)
                            | (tinted & 0xFF00) | ((tinted >> 16) & 0xFF));
                }
            }
            // The new id uses only the file name, e.g. .../tab_items.png becomes
            // quavavio_autoconnect:creative/tab_items.png.
            class_2960 id = new class_2960("quavavio_autoconnect", "creative/"
                    + resource.method_12832().substring(resource.method_12832().lastIndexOf('/') + 1));
            client.method_1531().method_4616(id, new class_1043(candidate));
            IMPACT_CREATIVE_TEXTURES.put(resource, id);
            return id;
        } catch (IOException error) {
            // An unreadable resource is not cached, so the load is tried again on the next bind.
            return resource;
        }
    }

    @ModifyConstant(method = "drawForeground", constant = @Constant(intValue = 4210752), require = 0)
    private int quavavio$creativeTitle(int color) {
        // Unlike the container hook, this applies to every creative screen; require = 0 lets the
        // mixin load even when the constant is absent.
        return 0xF5F2FF;
    }
}
