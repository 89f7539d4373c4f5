// Stand-in for Sodium: OptionGroup (looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.List;

public class OptionGroup {
    private final List<Option<?>> options;
    public OptionGroup(List<Option<?>> options) { this.options = options; }
    public List<Option<?>> getOptions() { return options; }
}
