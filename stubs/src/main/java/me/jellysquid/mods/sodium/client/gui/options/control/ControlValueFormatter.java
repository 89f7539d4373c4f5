// Stand-in for Sodium: ControlValueFormatter (format looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options.control;

public interface ControlValueFormatter {
    String format(int value);
}
