// Stand-in for Minecraft 1.16.5 (intermediary names): BossBar. Only what the mod uses.
package net.minecraft;

public abstract class class_1259 {
    public float method_5412() { return 0; }
    public class_2561 method_5414() { return null; }
    public class_1259.class_1260 method_5420() { return null; }
    public enum class_1260 {
        field_5780, field_5782, field_5783, field_5785, field_5786, field_5788;
    }
}
