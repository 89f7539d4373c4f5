/*
 * Computes a gear score from item ids, enchantments and attribute modifiers, and maps a score to
 * one of five tiers with a name, colour and progress value. Set is fed one item at a time: begin,
 * then any number of enchantment and modifier calls, then endArmor or endWeapon. Armour values are
 * summed, while only the highest weapon value is kept. Raw values become scores when multiplied by
 * ten, so the tiers start at raw totals of 20, 50, 80 and 110.
 */
package net.quavavio.autoconnect.ui;

import java.util.Locale;

/**
 * Gear-score formula: each item is valued by its material tier, plus enchantment
 * and attribute bonuses; the armour total and the best weapon make up the score.
 */
public final class GearFormula {
    /** The algorithm version. */
    public static final int VERSION = 1;

    /** Lowest score of each tier. */
    public static final int[] TIER_FLOOR = {0, 200, 500, 800, 1100};
    /**
     * Entries line up by index with TIER_FLOOR, whose indices tier() returns.
     */
    public static final String[] TIER_NAME = {"Слабый", "Средний", "Сильный", "Элитный", "Легендарный"};
    /** Tier colours, from grey to gold. */
    public static final int[] TIER_RGB = {0x9AA0AE, 0x5BD67A, 0x4FA8FF, 0xC77DFF, 0xFFB740};
    /**
     * Legacy section-sign colour codes, one per tier in the same order.
     */
    public static final String[] TIER_LEGACY = {"§7", "§a", "§9", "§d", "§6"};

    /** Cap for the attribute modifiers summed on one item. */
    public static final double ATTRIBUTE_CAP = 40.0;

    private GearFormula() {
    }

    /** Path portion of an item id ("minecraft:diamond_sword" → "diamond_sword"). */
    private static String path(String id) {
        if (id == null) {
            return "";
        }
        int colon = id.indexOf(':');
        // Lower-cased with Locale.ROOT, so the matching below ignores case and the default locale;
        // an id without a colon is used whole.
        return (colon >= 0 ? id.substring(colon + 1) : id).toLowerCase(Locale.ROOT);
    }

    /** Quality tier by material prefix. */
    private static int material(String path, boolean weapon) {
        // Netherite and diamond rank armour one above weapons, while golden ranks weapons lower:
        // iron_axe gives 3, golden_sword 1, golden_boots 2.
        if (path.startsWith("netherite_")) {
            return weapon ? 5 : 6;
        }
        if (path.startsWith("diamond_")) {
            return weapon ? 4 : 5;
        }
        if (path.startsWith("iron_")) {
            return 3;
        }
        if (path.startsWith("chainmail_")) {
            return 2;
        }
        if (path.startsWith("stone_")) {
            return 2;
        }
        if (path.startsWith("golden_")) {
            return weapon ? 1 : 2;
        }
        if (path.startsWith("leather_") || path.startsWith("wooden_")) {
            return 1;
        }
        return 0;
    }

    /** Base value of an armour piece by its material (turtle helmet 3, elytra 2). */
    public static int armorBase(String id) {
        String path = path(id);
        if (path.equals("turtle_helmet")) {
            return 3;
        }
        if (path.equals("elytra")) {
            return 2;
        }
        if (path.endsWith("_helmet") || path.endsWith("_chestplate")
                || path.endsWith("_leggings") || path.endsWith("_boots")) {
            // Example: diamond_chestplate gives 5, chainmail_boots 2, and an unknown material
            // prefix 0.
            return material(path, false);
        }
        return 0;
    }

    /** Base value of a weapon: material tier of swords and axes (bow and crossbow 3, trident 5). */
    public static int weaponBase(String id) {
        String path = path(id);
        if (path.equals("bow") || path.equals("crossbow")) {
            return 3;
        }
        if (path.equals("trident")) {
            return 5;
        }
        if (path.endsWith("_sword") || path.endsWith("_axe")) {
            // Swords and axes share the weapon scale, so netherite_axe gives 5 and wooden_sword 1.
            return material(path, true);
        }
        return 0; // hoes, pickaxes and shovels are not weapons
    }

    /**
     * Value of an enchantment, with the level capped at 10: mending 4; combat ones
     * (sharpness, protection, power, …) 2 per level; infinity and multishot 3 per
     * level; tool, fishing ones and curses nothing; any other 1 per level.
     */
    public static double enchant(String id, int level) {
        if (id == null || level <= 0) {
            return 0;
        }
        // Enchantments from namespaces other than minecraft are ignored.
        if (id.indexOf(':') >= 0 && !id.toLowerCase(Locale.ROOT).startsWith("minecraft:")) {
            return 0;
        }
        // Example: sharpness 15 counts as level 10, worth 20.
        int lvl = Math.min(level, 10);
        switch (path(id)) {
            case "mending":
                // Mending gives a flat 4 at any level.
                return 4;
            case "silk_touch":
            case "fortune":
            case "lure":
            case "luck_of_the_sea":
            case "efficiency":
                return 0;
            case "infinity":
            case "multishot":
                return 3.0 * lvl;
            case "sharpness":
            case "protection":
            case "power":
            case "fire_aspect":
            case "flame":
            case "impaling":
            case "channeling":
                return 2.0 * lvl;
            case "vanishing_curse":
            case "binding_curse":
                return 0;
            default:
                return 1.0 * lvl;
        }
    }

    /** Counted levels of an enchantment: the capped level if it adds value, otherwise 0. */
    public static int enchantLevels(String id, int level) {
        // Example: efficiency 5 counts 0 levels because it adds no value, and unbreaking 12 counts
        // 10.
        return enchant(id, level) > 0 ? Math.min(level, 10) : 0;
    }

    /**
     * Value of an attribute modifier: armour, toughness and attack damage as is,
     * max health at half, knockback resistance times ten; other attributes give nothing.
     */
    public static double attribute(String id, double amount, int operation) {
        if (operation != 0 || amount <= 0 || id == null) {
            return 0; // only positive additive modifiers count
        }
        // Turns "generic_" into "generic." and then strips that prefix, so generic.armor,
        // generic_armor and armor all reach case armor; e.g. generic.max_health 4 gives 2.
        String name = path(id).replace("generic_", "generic.");
        if (name.startsWith("generic.")) {
            name = name.substring(8);
        }
        switch (name) {
            case "armor":
            case "armor_toughness":
            case "attack_damage":
                return amount;
            case "max_health":
                return amount * 0.5;
            case "knockback_resistance":
                // Example: 0.1 knockback resistance is worth 1.
                return amount * 10;
            default:
                return 0;
        }
    }

    /** Whether the attribute is attack damage. */
    public static boolean isAttackAttribute(String id) {
        // A suffix test, so ids with or without a generic prefix or namespace all match.
        return id != null && path(id).endsWith("attack_damage");
    }

    /** Converts a raw value into a score (×10, rounded and clamped to 0…99999). */
    public static int score(double gearScore) {
        // Example: raw 52.36 becomes 523.6, which rounds to 524; the clamp is applied after
        // rounding.
        return (int) Math.max(0, Math.min(99_999, Math.round(gearScore * 10)));
    }

    /** Tier index of a score. */
    public static int tier(int score) {
        int tier = 0;
        // Keeps the last floor reached, which relies on TIER_FLOOR being ascending: 650 gives tier
        // 2, and negative scores stay at tier 0.
        for (int index = 0; index < TIER_FLOOR.length; index++) {
            if (score >= TIER_FLOOR[index]) {
                tier = index;
            }
        }
        return tier;
    }

    /** Position within the current tier in [0;1] (for the progress bar). */
    public static float progress(int score) {
        int tier = tier(score);
        if (tier >= TIER_FLOOR.length - 1) {
            return 1f;
        }
        // Example: 650 in tier 2 gives (650 - 500) / 300 = 0.5.
        return Math.max(0f, Math.min(1f,
                (float) (score - TIER_FLOOR[tier]) / (TIER_FLOOR[tier + 1] - TIER_FLOOR[tier])));
    }

    /** Score remaining to the next tier; 0 in the last tier. */
    public static int toNext(int score) {
        int tier = tier(score);
        // Example: 650 needs 800 - 650 = 150 more.
        return tier >= TIER_FLOOR.length - 1 ? 0 : TIER_FLOOR[tier + 1] - score;
    }

    /**
     * Accumulates a set of items: every armour piece adds to the armour total, and
     * only the best weapon counts.
     */
    public static final class Set {
        /**
         * Running totals over all items: the armour sum and the best weapon value so far.
         */
        private double armor;
        private double weapon;

        /**
         * Per-item state, reset by begin; an end call without a new begin reuses the previous
         * item's values.
         */
        private double item;
        private double attrs;
        private int levels;
        private int itemLevels;
        private boolean weaponItem;
        private int weaponLevels;

        /** Starts an item. @param armor {@code true} for an armour piece, {@code false} for a weapon. */
        public void begin(String id, boolean armor) {
            this.item = armor ? armorBase(id) : weaponBase(id);
            // A weapon id with base 0 counts only if a positive attack-damage modifier later marks
            // it.
            this.weaponItem = !armor && item > 0;
            this.attrs = 0;
            this.itemLevels = 0;
        }

        public void enchantment(String id, int level) {
            item += enchant(id, level);
            itemLevels += enchantLevels(id, level);
        }

        public void modifier(String id, double amount, int operation) {
            double value = attribute(id, amount, operation);
            if (value > 0 && isAttackAttribute(id)) {
                weaponItem = true; // an attack-damage bonus makes the item count as a weapon
            }
            attrs += value;
        }

        /** Adds the current item to the armour total. */
        public void endArmor() {
            // Example: iron_chestplate (3) with protection 4 (8) and 50 in attributes adds 3 + 8 +
            // 40 = 51; only attributes are capped.
            armor += item + Math.min(ATTRIBUTE_CAP, attrs);
            levels += itemLevels;
        }

        /** Keeps the current item if it is a weapon better than the best so far. */
        public void endWeapon() {
            if (!weaponItem) {
                return;
            }
            double value = item + Math.min(ATTRIBUTE_CAP, attrs);
            // A strict comparison, so on a tie the earlier weapon and its enchantment levels are
            // kept.
            if (value > weapon) {
                weapon = value;
                weaponLevels = itemLevels;
            }
        }

        /** Total score of the armour and the best weapon. */
        public int score() {
            // Rounded once after summing, so armor() + weapon() may differ from this by 1.
            return GearFormula.score(armor + weapon);
        }

        /** Armour part of the total score. */
        public int armor() {
            return GearFormula.score(armor);
        }

        public int weapon() {
            return GearFormula.score(weapon);
        }

        /** Enchantment levels of the armour and the best weapon. */
        public int levels() {
            return levels + weaponLevels;
        }
    }
}
