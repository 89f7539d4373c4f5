// Stand-in for Minecraft 1.16.5 (intermediary names): NativeImage (pixels in memory, ABGR as in
// the game; PNG decoding through ImageIO).
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int field_4988;
    private final int field_4989;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.field_4988 = width;
        this.field_4989 = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Could not load image: not a PNG");
        class_1011 out = new class_1011(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.field_4989; y++) {
            for (int x = 0; x < out.field_4988; x++) {
                int argb = image.getRGB(x, y);
                out.method_4305(x, y, (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF);
            }
        }
        return out;
    }

    public int method_4307() { return field_4988; }
    public int method_4323() { return field_4989; }
    public int method_4315(int x, int y) { return pixels[x + y * field_4988]; }
    public void method_4305(int x, int y, int color) { pixels[x + y * field_4988] = color; }

    /**
     * Frees nothing, since the pixels live in a Java array, whereas the game's NativeImage frees
     * its native memory on close.
     */
    @Override
    public void close() {}
}
