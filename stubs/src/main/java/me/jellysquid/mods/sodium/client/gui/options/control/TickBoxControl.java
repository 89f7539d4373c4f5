// Stand-in for Sodium: TickBoxControl (matched by class name). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options.control;

import me.jellysquid.mods.sodium.client.gui.options.Option;

public class TickBoxControl implements Control<Boolean> {
    private final Option<Boolean> option;
    public TickBoxControl(Option<Boolean> option) { this.option = option; }
    @Override public Option<Boolean> getOption() { return option; }
}
