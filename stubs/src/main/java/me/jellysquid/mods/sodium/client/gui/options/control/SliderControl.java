// Stand-in for Sodium: SliderControl (fields read by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options.control;

import me.jellysquid.mods.sodium.client.gui.options.Option;

public class SliderControl implements Control<Integer> {
    private final Option<Integer> option;
    private final int min, max, interval;
    private final ControlValueFormatter mode;
    public SliderControl(Option<Integer> option, int min, int max, int interval, ControlValueFormatter mode) {
        this.option = option; this.min = min; this.max = max; this.interval = interval; this.mode = mode;
    }
    @Override public Option<Integer> getOption() { return option; }
}
