// Stand-in for Minecraft 1.16.5 (intermediary names): ItemStack. Item, count, damage and a custom
// name (the game keeps the last two in the stack's tag).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);
    private final class_1792 field_8038;
    private int field_8031;
    private int damage;
    private class_2561 customName;

    public class_1799(class_1935 a) {
        this(a, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.field_8038 = item == null ? null : item.method_8389();
        this.field_8031 = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : field_8038; }
    public int method_7914() { return 0; }
    public int method_7919() { return damage; }
    public void method_7974(int damage) { this.damage = Math.max(0, damage); }
    public int method_7936() { return field_8038 == null ? 0 : field_8038.method_7841(); }
    public boolean method_7938() { return customName != null; }
    public class_1799 method_7977(class_2561 name) { this.customName = name; return this; }
    public class_2487 method_7941(String a) { return null; }
    public boolean method_7942() { return false; }
    public int method_7947() { return method_7960() ? 0 : field_8031; }
    public void method_7939(int count) { this.field_8031 = count; }
    public List<class_2561> method_7950(class_1657 a, class_1836 b) { return new ArrayList<>(); }
    public boolean method_7960() { return this == field_8037 || field_8038 == null || field_8038 == class_1802.field_8162 || field_8031 <= 0; }
    public boolean method_7963() { return !method_7960() && field_8038.method_7846(); }
    public class_2561 method_7964() { return customName != null ? customName : method_7909().method_7864(this); }
    public class_2487 method_7969() { return null; }
    public class_1799 method_7972() { return null; }
    public static boolean method_7975(class_1799 a, class_1799 b) { return false; }
}
