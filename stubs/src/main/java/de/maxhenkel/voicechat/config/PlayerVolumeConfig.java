// Stand-in for Simple Voice Chat: PlayerVolumeConfig. Volume per player UUID, kept in a properties
// file.
package de.maxhenkel.voicechat.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

public class PlayerVolumeConfig {
    private final Path file;
    private final Properties volumes = new Properties();

    public PlayerVolumeConfig(Path file) {
        this.file = file;
        try (InputStream in = Files.newInputStream(file)) {
            volumes.load(in);
        } catch (IOException missing) {
        }
    }

    public double getVolume(UUID playerId, double defaultVolume) {
        try {
            return Double.parseDouble(volumes.getProperty(playerId.toString(), String.valueOf(defaultVolume)));
        } catch (NumberFormatException invalid) {
            return defaultVolume;
        }
    }

    public void setVolume(UUID playerId, double volume) {
        volumes.setProperty(playerId.toString(), String.valueOf(volume));
    }

    public synchronized void save() {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                volumes.store(out, "Simple Voice Chat player volumes");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
