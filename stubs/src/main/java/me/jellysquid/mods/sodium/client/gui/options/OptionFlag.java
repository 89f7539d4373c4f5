// Stand-in for Sodium: OptionFlag (named through its string form). Only what the mod uses.
package me.jellysquid.mods.sodium.client.gui.options;

public enum OptionFlag {
    REQUIRES_RENDERER_RELOAD, REQUIRES_ASSET_RELOAD
}
