// Stand-in for Minecraft 1.16.5 (intermediary names): Item (with its maximum damage, 0 when it takes
// none). Only what the mod uses.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int field_8012;

    public class_1792() {
        this(0);
    }

    /** Stand-in: an item that takes damage up to maxDamage (the game's takes its settings). */
    public class_1792(int maxDamage) {
        this.field_8012 = maxDamage;
    }

    public int method_7841() { return field_8012; }
    public boolean method_19263() { return false; }
    @Override public class_1792 method_8389() { return this; }
}
