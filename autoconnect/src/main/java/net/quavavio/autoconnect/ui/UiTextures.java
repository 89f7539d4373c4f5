/*
 * Turns AWT images into client textures under ids in the "quavavio_autoconnect" namespace and
 * removes them again. register and destroy do nothing when no client instance is available, and
 * register returns null on a null image or any failure, so callers must check its result.
 */
package net.quavavio.autoconnect.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;

public final class UiTextures {
    private UiTextures() {
    }

    public static class_2960 register(String path, BufferedImage image) {
        if (image == null) {
            return null;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is encoded to PNG bytes so the loader on the next line can decode it into
            // the client's own image type.
            ImageIO.write(image, "png", bytes);
            class_1011 nativeImage = class_1011.method_4309(new ByteArrayInputStream(bytes.toByteArray()));
            class_2960 id = new class_2960("quavavio_autoconnect", path);
            // destroy makes this same call; running it first clears any texture already stored
            // under this id before the new one is stored.
            client.method_1531().method_4615(id);
            client.method_1531().method_4616(id, new class_1043(nativeImage));
            return id;
        } catch (Throwable error) {
            LogManager.getLogger("QuavaVio").warn("Cannot upload UI texture " + path, error);
            return null;
        }
    }

    public static void destroy(class_2960 id) {
        if (id == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1531().method_4615(id);
        }
    }

    /**
     * Each side is clamped to at least 1, so blank(0, -5) yields a 1x1 fully transparent ARGB
     * image instead of throwing.
     */
    public static BufferedImage blank(int width, int height) {
        return new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }
}
