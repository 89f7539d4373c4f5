// Stand-in for Minecraft 1.16.5 (intermediary names): ItemStack (item, count and tag; the name is
// display.Name or the item's id, the tooltip is the name and the display.Lore lines). Only what
// the mod and the stand-in use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);
    private final class_1792 field_8038;
    private int field_8031;
    private class_2487 field_8040;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.field_8038 = item == null ? null : item.method_8389();
        this.field_8031 = count;
    }

    public class_1792 method_7909() { return method_7960() ? null : field_8038; }
    /**
     * Every stack holds 64 here; the game takes the item's own maximum.
     */
    public int method_7914() { return 64; }
    public int method_7919() { return field_8040 == null ? 0 : field_8040.method_10550("Damage"); }
    public void method_7974(int damage) { method_7948().method_10569("Damage", Math.max(0, damage)); }
    public int method_7936() { return field_8038 == null ? 0 : field_8038.method_7841(); }
    public boolean method_7938() { return method_7941("display") != null && method_7941("display").method_10573("Name", 8); }
    public class_2487 method_7941(String key) {
        return field_8040 != null && field_8040.method_10573(key, 10) ? field_8040.method_10562(key) : null;
    }
    public boolean method_7942() { return field_8040 != null && field_8040.method_10573("Enchantments", 9); }
    public int method_7947() { return method_7960() ? 0 : field_8031; }
    public void method_7939(int count) { this.field_8031 = count; }

    public List<class_2561> method_7950(class_1657 player, class_1836 context) {
        List<class_2561> lines = new ArrayList<>();
        // Only the name and lore; the game's tooltip also lists enchantments, attributes and other
        // details.
        lines.add(method_7964());
        class_2487 display = method_7941("display");
        if (display != null) {
            class_2499 lore = display.method_10554("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                class_2561 line = class_2561.class_2562.method_10877(lore.method_10608(i));
                if (line != null) lines.add(line);
            }
        }
        return lines;
    }

    public boolean method_7960() { return field_8038 == null || field_8031 <= 0; }
    /**
     * The Unbreakable tag is not checked here, unlike the game.
     */
    public boolean method_7963() { return !method_7960() && field_8038.method_7841() > 0; }

    public class_2561 method_7964() {
        class_2487 display = method_7941("display");
        if (display != null && display.method_10573("Name", 8)) {
            class_2561 name = class_2561.class_2562.method_10877(display.method_10558("Name"));
            if (name != null) return name;
        }
        // Falls back to the item's registry path, where the game uses the item's translated name.
        return new class_2585(method_7960() ? "air" : class_2378.field_11142.method_10221(field_8038).method_12832());
    }

    public class_2487 method_7969() { return field_8040; }
    public void method_7980(class_2487 tag) { this.field_8040 = tag; }

    public class_2487 method_7948() {
        if (field_8040 == null) field_8040 = new class_2487();
        return field_8040;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(field_8038, field_8031);
        if (field_8040 != null) copy.field_8040 = field_8040.method_10553();
        return copy;
    }

    public static boolean method_7975(class_1799 a, class_1799 b) {
        return a.method_7960() && b.method_7960() || !a.method_7960() && !b.method_7960() && Objects.equals(a.field_8040, b.field_8040);
    }
}
