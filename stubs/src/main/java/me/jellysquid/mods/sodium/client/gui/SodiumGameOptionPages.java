// Stand-in for Sodium: SodiumGameOptionPages (looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui;

import java.util.ArrayList;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;

public class SodiumGameOptionPages {
    public static OptionPage general() { return new OptionPage("General", new ArrayList<>()); }
    public static OptionPage quality() { return new OptionPage("Quality", new ArrayList<>()); }
    public static OptionPage advanced() { return new OptionPage("Advanced", new ArrayList<>()); }
}
