// Stand-in for Sodium: OptionImpl (looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.Collection;
import java.util.EnumSet;
import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

public class OptionImpl<S, T> implements Option<T> {
    private final OptionStorage<S> storage;
    private final String name;
    private final Control<T> control;
    private T value;
    public OptionImpl(OptionStorage<S> storage, String name, Control<T> control) { this.storage = storage; this.name = name; this.control = control; }
    @Override public String getName() { return name; }
    @Override public Control<T> getControl() { return control; }
    @Override public T getValue() { return value; }
    @Override public void setValue(T value) { this.value = value; }
    @Override public void reset() {}
    @Override public OptionStorage<?> getStorage() { return storage; }
    @Override public boolean isAvailable() { return false; }
    @Override public boolean hasChanged() { return false; }
    @Override public void applyChanges() {}
    @Override public Collection<OptionFlag> getFlags() { return EnumSet.noneOf(OptionFlag.class); }
}
