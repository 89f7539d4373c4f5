// Stand-in for Sodium: OptionImpl. As in Sodium, an edit stays pending (getValue shows it) until
// applyChanges writes it into the storage's data; reset drops it; hasChanged tells them apart.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.function.BiConsumer;
import java.util.function.Function;
import me.jellysquid.mods.sodium.client.gui.options.control.Control;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

/**
 * isAvailable returns true for every option here, whereas Sodium's OptionImpl returns whether the
 * option was built enabled.
 */
public class OptionImpl<S, T> implements Option<T> {
    private final OptionStorage<S> storage;
    private final String name;
    private final Control<T> control;
    private final Function<S, T> getter;
    private final BiConsumer<S, T> setter;
    private final EnumSet<OptionFlag> flags = EnumSet.noneOf(OptionFlag.class);
    private T value;
    private T modifiedValue;

    public OptionImpl(OptionStorage<S> storage, String name, Function<Option<T>, Control<T>> control,
                      Function<S, T> getter, BiConsumer<S, T> setter, OptionFlag... flags) {
        this.storage = storage;
        this.name = name;
        this.getter = getter;
        this.setter = setter;
        this.flags.addAll(Arrays.asList(flags));
        this.control = control.apply(this);
        reset();
    }

    @Override public String getName() { return name; }
    @Override public Control<T> getControl() { return control; }
    @Override public T getValue() { return modifiedValue; }
    @Override public void setValue(T value) { this.modifiedValue = value; }
    @Override public void reset() { this.value = getter.apply(storage.getData()); this.modifiedValue = value; }
    @Override public OptionStorage<?> getStorage() { return storage; }
    @Override public boolean isAvailable() { return true; }
    @Override public boolean hasChanged() { return !value.equals(modifiedValue); }
    @Override public void applyChanges() { setter.accept(storage.getData(), modifiedValue); value = modifiedValue; }
    @Override public Collection<OptionFlag> getFlags() { return flags; }
}
