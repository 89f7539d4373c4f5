/*
 * Keeps the game window's icon, maximized state and size across runs. On the first tick it sets
 * the icon and, when the quavavio.window.maximized property is true, maximizes a window that is
 * not fullscreen. Every 100th tick it asks the window, through ImpactWindowAccess, to save. save
 * merges the state into .quavavio/window.json under client.field_1697 and keeps the option
 * field_1857 in step with fullscreen.
 */
package net.quavavio.autoconnect;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.glfw.GLFW;

public final class WindowPreferences {
    private static boolean restored;
    private static int ticks;
    /**
     * Holds the last JSON written this session; output identical to it skips the disk write.
     */
    private static String saved = "";

    public static void tick(class_310 client) {
        if (!restored) {
            restored = true;
            applyIcon(client.method_22683());
            if (Boolean.getBoolean("quavavio.window.maximized") && !client.method_22683().method_4498()) {
                GLFW.glfwMaximizeWindow(client.method_22683().method_4490());
            }
        }
        // The window object must implement ImpactWindowAccess at runtime, or this cast throws
        // ClassCastException.
        if (++ticks % 100 == 0) {
            ((ImpactWindowAccess) (Object) client.method_22683()).quavavio$saveWindow();
        }
    }

    private static void applyIcon(class_1041 window) {
        String path = "/assets/quavavio_autoconnect/textures/gui/window-icon.png";
        // The same resource is opened twice so each argument gets its own stream, and
        // try-with-resources closes both.
        try (InputStream small = WindowPreferences.class.getResourceAsStream(path);
             InputStream large = WindowPreferences.class.getResourceAsStream(path)) {
            if (small != null && large != null) window.method_4491(small, large);
        } catch (Exception e) {
            LogManager.getLogger("QuavaVio").warn("Could not set game window icon", e);
        }
    }

    public static void save(class_1041 window, int width, int height) {
        class_310 client = class_310.method_1551();
        // Acts only on the client's own window, and only once field_1690 exists.
        if (client == null || client.field_1690 == null || client.method_22683() != window) return;
        try {
            Path file = client.field_1697.toPath().resolve(".quavavio/window.json");
            JsonObject root = new JsonObject();
            if (Files.exists(file)) {
                try {
                    // Unreadable content, or content that is not an object, leaves root empty, so
                    // the file is rewritten with only the current state.
                    root = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (Exception ignored) {
                }
            }
            boolean fullscreen = window.method_4498();
            boolean maximized = GLFW.glfwGetWindowAttrib(window.method_4490(), GLFW.GLFW_MAXIMIZED) == GLFW.GLFW_TRUE;
            root.addProperty("fullscreen", fullscreen);
            // The size is only stored for a normal, non-maximized window.
            if (!fullscreen) root.addProperty("maximized", maximized);
            // Maximizing or going fullscreen therefore keeps the last normal width and height in
            // the file.
            if (!fullscreen && !maximized) {
                root.addProperty("width", width);
                root.addProperty("height", height);
            }
            String text = root.toString();
            if (!text.equals(saved)) {
                Files.createDirectories(file.getParent());
                Files.write(file, text.getBytes(StandardCharsets.UTF_8));
                saved = text;
            }
            // Options are saved only when the flag actually changes.
            if (client.field_1690.field_1857 != fullscreen) {
                client.field_1690.field_1857 = fullscreen;
                client.field_1690.method_1640();
            }
        } catch (Exception ignored) {
        }
    }
}
