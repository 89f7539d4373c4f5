// Stand-in for Minecraft 1.16.5 (intermediary names): ServerInfo. Only what the mod uses.
package net.minecraft;

public class class_642 {
    public String field_3761;
    private class_642.class_643 field_3755 = class_642.class_643.field_3767;

    public class_642(String a, String b, boolean c) { this.field_3761 = b; }
    public class_642.class_643 method_2990() { return field_3755; }
    public void method_2995(class_642.class_643 policy) { this.field_3755 = policy; }

    /** ENABLED, DISABLED, PROMPT. */
    public enum class_643 {
        field_3768, field_3764, field_3767;
    }
}
