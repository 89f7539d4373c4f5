// Stand-in for Sodium: CyclingControl (fields read by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options.control;

import me.jellysquid.mods.sodium.client.gui.options.Option;

public class CyclingControl<T extends Enum<T>> implements Control<T> {
    private final Option<T> option;
    private final T[] allowedValues;
    private final String[] names;
    public CyclingControl(Option<T> option, T[] allowedValues, String[] names) { this.option = option; this.allowedValues = allowedValues; this.names = names; }
    @Override public Option<T> getOption() { return option; }
}
