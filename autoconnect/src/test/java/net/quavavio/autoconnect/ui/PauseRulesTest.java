/*
 * Pins down the numeric and text rules under the pause menu. These are GearFormula's per-item
 * values, its Set that sums a loadout and its score-to-tier mapping, EscData's lenient JSON reads
 * and packet filter, and the session clock and plate glyphs. SodiumOptionsBridge drives Sodium
 * options held in a small int array. The Set and options tests keep one object across steps, so
 * each assertion depends on the calls before it.
 */
package net.quavavio.autoconnect.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;

import me.jellysquid.mods.sodium.client.gui.SodiumGameOptions.GraphicsQuality;
import me.jellysquid.mods.sodium.client.gui.options.Option;
import me.jellysquid.mods.sodium.client.gui.options.OptionGroup;
import me.jellysquid.mods.sodium.client.gui.options.OptionImpl;
import me.jellysquid.mods.sodium.client.gui.options.OptionPage;
import me.jellysquid.mods.sodium.client.gui.options.control.CyclingControl;
import me.jellysquid.mods.sodium.client.gui.options.control.SliderControl;
import me.jellysquid.mods.sodium.client.gui.options.control.TickBoxControl;
import me.jellysquid.mods.sodium.client.gui.options.storage.OptionStorage;

import net.quavavio.autoconnect.Branding;

import org.junit.jupiter.api.Test;

/** The rules the pause menu, the Esc scene and the graphics settings rest on. */
class PauseRulesTest {
    @Test
    void itemValuesFollowMaterialEnchantmentAndAttributeRules() {
        // Values depend on material and slot, the minecraft: prefix may be left out, as
        // netherite_boots shows, and tools give 0.
        assertEquals(5, GearFormula.armorBase("minecraft:diamond_chestplate"));
        assertEquals(6, GearFormula.armorBase("netherite_boots"));
        assertEquals(2, GearFormula.armorBase("minecraft:golden_boots"));
        assertEquals(3, GearFormula.armorBase("minecraft:turtle_helmet"));
        assertEquals(0, GearFormula.armorBase("minecraft:diamond_pickaxe"));
        assertEquals(1, GearFormula.weaponBase("minecraft:golden_sword"));
        assertEquals(5, GearFormula.weaponBase("minecraft:netherite_axe"));
        assertEquals(3, GearFormula.weaponBase("minecraft:crossbow"));
        assertEquals(0, GearFormula.weaponBase("minecraft:stone_pickaxe"));

        // Each enchantment has its own rule: sharpness 15 gives 20 and mending 5 gives 4, while
        // other namespaces, efficiency and curses give 0, and level 0 gives 0.
        assertEquals(20, GearFormula.enchant("minecraft:sharpness", 15));
        assertEquals(4, GearFormula.enchant("minecraft:mending", 5));
        assertEquals(0, GearFormula.enchant("othermod:sharpness", 5));
        assertEquals(0, GearFormula.enchant("minecraft:efficiency", 5));
        assertEquals(0, GearFormula.enchant("minecraft:binding_curse", 1));
        assertEquals(6, GearFormula.enchant("minecraft:multishot", 2));
        assertEquals(3, GearFormula.enchant("minecraft:unbreaking", 3));
        assertEquals(0, GearFormula.enchant("minecraft:unbreaking", 0));
        // enchantLevels skips enchantments that do not count and caps the rest, so unbreaking 12
        // counts as 10.
        assertEquals(0, GearFormula.enchantLevels("minecraft:efficiency", 5));
        assertEquals(10, GearFormula.enchantLevels("minecraft:unbreaking", 12));

        // Attributes convert by type: 4 max health gives 2, 0.1 knockback resistance gives 1, and
        // armor counts one to one in either name form. Only operation 0 with a positive amount
        // counts, and movement speed not at all.
        assertEquals(2, GearFormula.attribute("generic.max_health", 4, 0));
        assertEquals(3, GearFormula.attribute("minecraft:generic_armor", 3, 0));
        assertEquals(1, GearFormula.attribute("knockback_resistance", 0.1, 0), 1e-9);
        assertEquals(0, GearFormula.attribute("generic.armor", 3, 1));
        assertEquals(0, GearFormula.attribute("generic.armor", -3, 0));
        assertEquals(0, GearFormula.attribute("generic.movement_speed", 1, 0));
    }

    @Test
    void setSumsArmourCapsAttributesAndKeepsTheBestWeapon() {
        // One Set is reused: begin opens an item, enchantments and modifiers add to it, and
        // endArmor or endWeapon closes it into the armour sum or the weapon pick.
        GearFormula.Set set = new GearFormula.Set();
        set.begin("minecraft:iron_chestplate", true);
        set.enchantment("minecraft:protection", 4);
        set.modifier("generic.armor", 50, 0);
        set.endArmor();
        set.begin("minecraft:diamond_sword", false);
        set.enchantment("minecraft:sharpness", 5);
        set.endWeapon();
        set.begin("minecraft:wooden_sword", false);
        set.enchantment("minecraft:sharpness", 1);
        set.endWeapon();
        set.begin("minecraft:diamond_pickaxe", false);
        set.modifier("generic.armor", 30, 0);
        set.endWeapon();
        // score is armour plus weapon, 510 + 140 = 650, and levels 9 are protection 4 plus the
        // diamond sword's sharpness 5; the wooden sword and pickaxe lose the weapon pick.
        assertEquals(510, set.armor());
        assertEquals(140, set.weapon());
        assertEquals(650, set.score());
        assertEquals(9, set.levels());

        set.begin("minecraft:stick", false);
        set.modifier("minecraft:generic.attack_damage", 20, 0);
        set.endWeapon();
        // The stick's 20 attack damage beats the sword, so weapon becomes 200 and levels drop to
        // 4, the protection alone.
        assertEquals(200, set.weapon());
        assertEquals(4, set.levels());
    }

    @Test
    void scoresMapToTiersWithProgress() {
        // score multiplies by ten and rounds, 52.36 to 524, clamped to 0..99_999; tier 1 starts at
        // 200, and the cap reaches tier 4.
        assertEquals(524, GearFormula.score(52.36));
        assertEquals(99_999, GearFormula.score(1e9));
        assertEquals(0, GearFormula.score(-3));
        assertEquals(0, GearFormula.tier(-5));
        assertEquals(0, GearFormula.tier(199));
        assertEquals(1, GearFormula.tier(200));
        assertEquals(2, GearFormula.tier(650));
        assertEquals(4, GearFormula.tier(99_999));
        // 650 is halfway through its tier with 150 left, while in the top tier progress is 1 and
        // nothing is left.
        assertEquals(0.5f, GearFormula.progress(650));
        assertEquals(1f, GearFormula.progress(1100));
        assertEquals(150, GearFormula.toNext(650));
        assertEquals(0, GearFormula.toNext(1500));
    }

    @Test
    void escDataReadsLenientlyAndOnlyFreshPackets() {
        JsonObject data = JsonParser.parseString("{\"kills\":7,\"bad\":\"abc\",\"nil\":null,\"quest\":{\"have\":2},\"list\":[1]}").getAsJsonObject();
        // number returns the default for a string, JSON null, an object or a null object.
        assertEquals(7, EscData.number(data, "kills", -1));
        assertEquals(-1, EscData.number(data, "bad", -1));
        assertEquals(-1, EscData.number(data, "nil", -1));
        assertEquals(-1, EscData.number(data, "quest", -1));
        assertEquals(-1, EscData.number(null, "kills", -1));
        assertNull(EscData.text(data, "nil"));
        assertEquals(2, EscData.number(EscData.part(data, "quest"), "have", 0));
        assertNull(EscData.part(data, "list"));
        assertNull(EscData.part(data, "kills"));

        // Only a packet of type esc is stored, as the same object, and menu() stays null after
        // both.
        assertNull(EscData.menu());
        EscData.packet("other", data);
        assertNull(EscData.get());
        EscData.packet("esc", data);
        assertSame(data, EscData.get());
        assertNull(EscData.menu());
    }

    @Test
    void escStatusShowsSessionMinutesAndPlatesKeepOnlyIcons() throws Exception {
        // joinedAt is a private static field, set by reflection to move the start back: 3_725_000
        // ms is 62 min 5 s, shown as 1 ч 2 мин, and 0 shows 0 мин.
        Field joined = Branding.class.getDeclaredField("joinedAt");
        joined.setAccessible(true);
        joined.setLong(null, System.currentTimeMillis() - 3_725_000L);
        assertEquals("1 ч 2 мин", SessionClock.text());
        joined.setLong(null, System.currentTimeMillis() - 65_000L);
        assertEquals("1 мин", SessionClock.text());
        joined.setLong(null, 0L);
        assertEquals("0 мин", SessionClock.text());

        // Only the escaped characters are kept, and a text with none gives null.
        assertEquals("\uE001\uF8FF", EscScreen.glyphs("VIP \uE001 x\uF8FF"));
        assertNull(EscScreen.glyphs("VIP"));
    }

    /** Options over a plain int array as their storage; save counts the saves in slot 3. */
    private static final OptionStorage<int[]> STORAGE = new OptionStorage<>() {
        // Slot 0 holds the view distance, slot 1 the V-Sync flag and slot 2 the clouds ordinal;
        // slot 3 counts saves.
        private final int[] data = {17, 1, 2, 0};

        @Override public int[] getData() { return data; }
        @Override public void save() { data[3]++; }
    };

    @Test
    void sodiumOptionsSnapCycleAndApplyOnlyChanges() throws Exception {
        Option<Integer> slider = new OptionImpl<>(STORAGE, "View Distance", o -> new SliderControl(o, 2, 32, 2, v -> v + " chunks"),
            d -> d[0], (d, v) -> d[0] = v);
        Option<Boolean> box = new OptionImpl<>(STORAGE, "V-Sync", TickBoxControl::new, d -> d[1] == 1, (d, v) -> d[1] = v ? 1 : 0);
        Option<GraphicsQuality> cycle = new OptionImpl<>(STORAGE, "Clouds Quality",
            o -> new CyclingControl<>(o, GraphicsQuality.values(), new String[]{"Default", "Fancy", "Fast"}),
            d -> GraphicsQuality.values()[d[2]], (d, v) -> d[2] = v.ordinal());
        List<Object> pages = List.of(new OptionPage("General", List.of(new OptionGroup(List.of(slider, box, cycle)))));

        // The slider runs 2..32 in steps of 2, so 17 fills (17 - 2) / 30 = 0.5, and sliding to 0.5
        // snaps 17 up to 18; positions past either end clamp to 32 or 2.
        assertEquals(0.5f, SodiumOptionsBridge.sliderFill(slider));
        SodiumOptionsBridge.slide(slider, 0.5f);
        assertEquals(18, slider.getValue());
        assertEquals("18 чанков", SodiumOptionsBridge.valueText(slider));
        SodiumOptionsBridge.slide(slider, 1.4f);
        assertEquals(32, slider.getValue());
        SodiumOptionsBridge.slide(slider, -1f);
        assertEquals(2, slider.getValue());

        assertEquals("toggle", SodiumOptionsBridge.kind(box));
        SodiumOptionsBridge.click(box);
        assertEquals("Выкл", SodiumOptionsBridge.valueText(box));
        assertEquals("cycle", SodiumOptionsBridge.kind(cycle));
        assertEquals("Быстрая", SodiumOptionsBridge.valueText(cycle));
        // Clicking the cycle on from Fast wraps round to DEFAULT.
        SodiumOptionsBridge.click(cycle);
        assertEquals(GraphicsQuality.DEFAULT, cycle.getValue());

        // resetPage drops pending values for the stored ones, so the slider reads 17 and the box
        // and cycle return to on and Fast; one click each then makes them off and DEFAULT.
        SodiumOptionsBridge.resetPage(pages.get(0));
        assertEquals(17, slider.getValue());
        SodiumOptionsBridge.click(box);
        SodiumOptionsBridge.click(cycle);
        // applyAll saves once: the slider stays 17, slots 1 and 2 become 0, and the save count
        // becomes 1.
        SodiumOptionsBridge.applyAll(pages);
        assertEquals(List.of(17, 0, 0, 1), List.of(STORAGE.getData()[0], STORAGE.getData()[1], STORAGE.getData()[2], STORAGE.getData()[3]));
    }
}
