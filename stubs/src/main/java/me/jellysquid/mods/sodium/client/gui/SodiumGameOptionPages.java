// Stand-in for Sodium: SodiumGameOptionPages, the three video-option pages (a few options of each
// kind: slider, tick box, cycling; the game's options and Sodium's own).
package me.jellysquid.mods.sodium.client.gui;

import java.util.List;
import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions.GraphicsQuality;
import me.jellysquid.mods.sodium.client.gui.options.OptionFlag;
import me.jellysquid.mods.sodium.client.gui.options.OptionGroup;
import me.jellysquid.mods.sodium.client.gui.options.OptionImpl;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;
import me.jellysquid.mods.sodium.client.gui.options.control.CyclingControl;
import me.jellysquid.mods.sodium.client.gui.options.control.SliderControl;
import me.jellysquid.mods.sodium.client.gui.options.control.TickBoxControl;
import me.jellysquid.mods.sodium.client.gui.options.storage.MinecraftOptionsStorage;
import me.jellysquid.mods.sodium.client.gui.options.storage.SodiumOptionsStorage;

public class SodiumGameOptionPages {
    private static final MinecraftOptionsStorage vanillaOpts = new MinecraftOptionsStorage();
    private static final SodiumOptionsStorage sodiumOpts = new SodiumOptionsStorage();

    public static OptionPage general() {
        return new OptionPage("General", List.of(new OptionGroup(List.of(
            new OptionImpl<>(vanillaOpts, "View Distance", o -> new SliderControl(o, 2, 32, 1, v -> v + " chunks"),
                opts -> opts.field_1870, (opts, v) -> opts.field_1870 = v, OptionFlag.REQUIRES_RENDERER_RELOAD),
            new OptionImpl<>(vanillaOpts, "V-Sync", TickBoxControl::new,
                opts -> opts.field_1884, (opts, v) -> opts.field_1884 = v)))));
    }

    /**
     * Sodium keeps these settings in typed fields of SodiumGameOptions, but this stub reads and
     * writes them as keys of a JSON object; an absent key reads as DEFAULT or true, the same
     * defaults Sodium gives those fields.
     */
    public static OptionPage quality() {
        return new OptionPage("Quality", List.of(new OptionGroup(List.of(
            new OptionImpl<>(sodiumOpts, "Clouds Quality",
                o -> new CyclingControl<>(o, GraphicsQuality.values(), new String[]{"Default", "Fancy", "Fast"}),
                opts -> GraphicsQuality.valueOf(text(opts.quality.get("cloud_quality"), "DEFAULT")),
                (opts, v) -> opts.quality.addProperty("cloud_quality", v.name())),
            new OptionImpl<>(sodiumOpts, "Vignette", TickBoxControl::new,
                opts -> !opts.quality.has("enable_vignette") || opts.quality.get("enable_vignette").getAsBoolean(),
                (opts, v) -> opts.quality.addProperty("enable_vignette", v))))));
    }

    public static OptionPage advanced() {
        return new OptionPage("Advanced", List.of(new OptionGroup(List.of(
            new OptionImpl<>(sodiumOpts, "Use Entity Culling", TickBoxControl::new,
                opts -> !opts.advanced.has("use_entity_culling") || opts.advanced.get("use_entity_culling").getAsBoolean(),
                (opts, v) -> opts.advanced.addProperty("use_entity_culling", v))))));
    }

    private static String text(com.google.gson.JsonElement e, String def) {
        return e == null ? def : e.getAsString();
    }
}
