// Stand-in for Sodium: SodiumOptionsStorage (Sodium's own settings; save writes the file).
package me.jellysquid.mods.sodium.client.gui.options.storage;

import java.io.IOException;

import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions;
import net.fabricmc.loader.api.FabricLoader;
import org.apache.logging.log4j.LogManager;

public class SodiumOptionsStorage implements OptionStorage<SodiumGameOptions> {
    /**
     * Loads its own copy from the file, where Sodium reuses the mod's one loaded options.
     */
    private final SodiumGameOptions options = SodiumGameOptions.load(FabricLoader.getInstance().getConfigDir().resolve("sodium-options.json"));

    @Override
    public SodiumGameOptions getData() {
        return options;
    }

    @Override
    public void save() {
        try {
            options.writeChanges();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't save configuration changes", e);
        }
        LogManager.getLogger("Sodium").info("Flushed changes to Sodium configuration");
    }
}
