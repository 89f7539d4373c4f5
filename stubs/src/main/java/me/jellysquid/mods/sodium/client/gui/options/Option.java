// Stand-in for Sodium: Option (looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.Collection;
import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

public interface Option<T> {
    String getName();
    Control<T> getControl();
    T getValue();
    void setValue(T value);
    void reset();
    OptionStorage<?> getStorage();
    boolean isAvailable();
    boolean hasChanged();
    void applyChanges();
    Collection<OptionFlag> getFlags();
}
