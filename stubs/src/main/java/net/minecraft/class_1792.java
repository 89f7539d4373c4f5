// Stand-in for Minecraft 1.16.5 (intermediary names): Item. The stand-in's items carry only an id
// (for the translation key) and a maximum damage (0: not damageable).
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String id;
    private final int field_8012;

    public class_1792() {
        this("air", 0);
    }

    /** Stand-in: an item by its id (minecraft namespace), damageable when maxDamage is above 0. */
    public class_1792(String id, int maxDamage) {
        this.id = id;
        this.field_8012 = maxDamage;
    }

    @Override
    public class_1792 method_8389() { return this; }
    public boolean method_19263() { return false; }
    public int method_7841() { return field_8012; }
    public boolean method_7846() { return field_8012 > 0; }
    public String method_7876() { return "item.minecraft." + id; }
    public class_2561 method_7864(class_1799 stack) { return new class_2588(method_7876()); }
}
