// Stand-in for Minecraft 1.16.5 (intermediary names): ServerInfo. Only what the mod uses.
package net.minecraft;

public class class_642 {
    public String field_3761;
    public class_642(String a, String b, boolean c) { this.field_3761 = b; }
    public void method_2995(class_642.class_643 a) {}
    public enum class_643 {
        field_3768;
    }
}
