// Stand-in for Minecraft 1.16.5 (intermediary names): BossBar. The stand-in's bars have no style.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    private final UUID field_5772;
    protected class_2561 field_5777;
    protected float field_5774;
    protected class_1259.class_1260 field_5778;

    public class_1259(UUID uuid, class_2561 name, class_1259.class_1260 color) {
        this.field_5772 = uuid;
        this.field_5777 = name;
        this.field_5778 = color;
    }

    public UUID method_5407() { return field_5772; }
    public float method_5412() { return field_5774; }
    public void method_5408(float percent) { this.field_5774 = percent; }
    public class_2561 method_5414() { return field_5777; }
    public void method_5413(class_2561 name) { this.field_5777 = name; }
    public class_1259.class_1260 method_5420() { return field_5778; }

    /** Pink, blue, red, green, yellow, purple, white (the game's order). */
    public enum class_1260 {
        field_5788, field_5780, field_5784, field_5785, field_5782, field_5783, field_5786;
    }
}
