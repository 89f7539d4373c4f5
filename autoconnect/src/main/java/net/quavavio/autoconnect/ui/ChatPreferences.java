/*
 * Keeps three chat UI settings (an emoji flag, a motion flag and an index into a fixed opacity
 * table) and persists them as a properties file under `client.field_1697`. `load` starts from
 * defaults and overwrites them from the file if it can. Each toggle or cycle changes one value and
 * saves all three at once.
 */
package net.quavavio.autoconnect.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;

public final class ChatPreferences {
    /**
     * Percent values picked by the `opacity` index. The default index 1 gives 75, and cycling
     * wraps 0→1→2→0.
     */
    private static final int[] OPACITY = {55, 75, 92};

    private final Path file;
    private boolean emoji = true;
    private boolean motion = true;
    private int opacity = 1;

    private ChatPreferences(Path file) { this.file = file; }

    public static ChatPreferences load(class_310 client) {
        ChatPreferences settings = new ChatPreferences(
                client.field_1697.toPath().resolve(".quavavio").resolve("chat-ui.properties"));
        Properties data = new Properties();
        // A missing or unreadable file, or an invalid number, is swallowed and leaves the
        // defaults. A bad opacity only throws after `emoji` and `motion` are already set, so those
        // two keep their file values.
        try (InputStream input = Files.newInputStream(settings.file)) {
            data.load(input);
            settings.emoji = Boolean.parseBoolean(data.getProperty("emoji", "true"));
            settings.motion = Boolean.parseBoolean(data.getProperty("motion", "true"));
            int opacity = Integer.parseInt(data.getProperty("opacity", "1"));
            // Out-of-range indexes are dropped rather than clamped, so a stored 3 keeps the
            // default 1.
            if (opacity >= 0 && opacity < OPACITY.length) settings.opacity = opacity;
        } catch (IOException | IllegalArgumentException ignored) {
        }
        return settings;
    }

    public boolean emoji() { return emoji; }
    public boolean motion() { return motion; }
    public int opacityPercent() { return OPACITY[opacity]; }

    public void toggleEmoji() {
        emoji = !emoji;
        save();
    }

    public void toggleMotion() {
        motion = !motion;
        save();
    }

    public void cycleOpacity() {
        opacity = (opacity + 1) % OPACITY.length;
        save();
    }

    private void save() {
        Properties data = new Properties();
        data.setProperty("emoji", Boolean.toString(emoji));
        data.setProperty("motion", Boolean.toString(motion));
        data.setProperty("opacity", Integer.toString(opacity));
        try {
            Files.createDirectories(file.getParent());
            // The file is written to a sibling temp file and then moved over the target, so a
            // failed write does not leave a half-written file in place. On failure the change is
            // still kept in memory and is only logged.
            Path temp = file.resolveSibling("chat-ui.properties.tmp");
            try (OutputStream output = Files.newOutputStream(temp)) {
                data.store(output, "QuavaVio chat");
            }
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException error) {
            LogManager.getLogger("QuavaVio").warn("Could not save chat settings", error);
        }
    }
}
