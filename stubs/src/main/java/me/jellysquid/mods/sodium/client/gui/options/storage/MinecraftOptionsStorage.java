// Stand-in for Sodium: MinecraftOptionsStorage (the game's options; save writes options.txt).
package me.jellysquid.mods.sodium.client.gui.options.storage;

import net.minecraft.class_310;
import net.minecraft.class_315;
import org.apache.logging.log4j.LogManager;

public class MinecraftOptionsStorage implements OptionStorage<class_315> {
    @Override
    public class_315 getData() {
        return class_310.method_1551().field_1690;
    }

    @Override
    public void save() {
        getData().method_1640();
        LogManager.getLogger("Sodium").info("Flushed changes to Minecraft configuration");
    }
}
