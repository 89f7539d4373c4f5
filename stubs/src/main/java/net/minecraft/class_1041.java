// Stand-in for Minecraft 1.16.5 (intermediary names): Window. A real GLFW window with a GL context
// (the mod calls GL and GLFW itself); GUI scale 1, so screen coordinates are window pixels.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.opengl.GL;

public class class_1041 {
    private final long field_5187;
    public int field_5182 = 854;
    public int field_5197 = 480;
    private int field_5175, field_5185, field_5174, field_5184;
    private boolean field_5191;
    private String title = "";

    public class_1041(String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is DISPLAY set?)");
        GLFW.glfwDefaultWindowHints();
        field_5187 = GLFW.glfwCreateWindow(field_5182, field_5197, title, 0L, 0L);
        if (field_5187 == 0L) throw new IllegalStateException("GLFW could not open a window");
        GLFW.glfwMakeContextCurrent(field_5187);
        GL.createCapabilities();
        GLFW.glfwSetWindowSizeCallback(field_5187, (window, width, height) -> {
            field_5182 = width;
            field_5197 = height;
        });
        GLFW.glfwShowWindow(field_5187);
        GLFW.glfwFocusWindow(field_5187);
        method_24286(title);
    }

    public long method_4490() { return field_5187; }
    public int method_4489() { return field_5182; }
    public int method_4506() { return field_5197; }
    /**
     * The scaled and framebuffer getters all return the window size here, because no separate
     * framebuffer size or scale is tracked, whereas the game keeps these sizes apart.
     */
    public int method_4480() { return field_5182; }
    public int method_4507() { return field_5197; }
    public int method_4486() { return field_5182; }
    public int method_4502() { return field_5197; }
    /**
     * Fixed at 1.0 here, whereas the game returns the scale factor it last set.
     */
    public double method_4495() { return 1.0; }
    public boolean method_4498() { return field_5191; }

    public int method_4476(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < field_5182 && scale < field_5197
                && field_5182 / (scale + 1) >= 320 && field_5197 / (scale + 1) >= 240) scale++;
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }

    public void method_24286(String title) {
        this.title = title;
        GLFW.glfwSetWindowTitle(field_5187, title);
    }

    /** The title last set (the stand-in's readout prints it). */
    public String title() {
        return title;
    }

    public void method_4500() {
        long monitor = GLFW.glfwGetPrimaryMonitor();
        if (!field_5191 && monitor != 0L) {
            int[] x = new int[1], y = new int[1];
            GLFW.glfwGetWindowPos(field_5187, x, y);
            field_5175 = x[0];
            field_5185 = y[0];
            field_5174 = field_5182;
            field_5184 = field_5197;
            GLFWVidMode mode = GLFW.glfwGetVideoMode(monitor);
            GLFW.glfwSetWindowMonitor(field_5187, monitor, 0, 0, mode.width(), mode.height(), mode.refreshRate());
            field_5191 = true;
        } else if (field_5191) {
            GLFW.glfwSetWindowMonitor(field_5187, 0L, field_5175, field_5185, field_5174, field_5184, GLFW.GLFW_DONT_CARE);
            field_5191 = false;
        }
    }

    public void method_4491(InputStream small, InputStream large) {
        try (GLFWImage.Buffer icons = GLFWImage.malloc(2)) {
            icons.put(0, image(small));
            icons.put(1, image(large));
            GLFW.glfwSetWindowIcon(field_5187, icons);
            org.apache.logging.log4j.LogManager.getLogger("Window").info("Window icon set");
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't set icon", e);
        }
    }

    private static GLFWImage image(InputStream in) throws java.io.IOException {
        BufferedImage img = ImageIO.read(in);
        ByteBuffer pixels = BufferUtils.createByteBuffer(img.getWidth() * img.getHeight() * 4);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        pixels.flip();
        return GLFWImage.malloc().set(img.getWidth(), img.getHeight(), pixels);
    }

    public void method_15998() {
        GLFW.glfwSwapBuffers(field_5187);
        GLFW.glfwPollEvents();
    }
}
