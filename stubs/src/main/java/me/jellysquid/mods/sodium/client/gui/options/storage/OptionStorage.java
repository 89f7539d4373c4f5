// Stand-in for Sodium: OptionStorage (looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options.storage;

public interface OptionStorage<T> {
    T getData();
    void save();
}
