// Stand-in for Sodium: OptionPage (looked up by reflection). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options;

import java.util.List;

public class OptionPage {
    private final String name;
    private final List<OptionGroup> groups;
    public OptionPage(String name, List<OptionGroup> groups) { this.name = name; this.groups = groups; }
    public String getName() { return name; }
    public List<OptionGroup> getGroups() { return groups; }
}
