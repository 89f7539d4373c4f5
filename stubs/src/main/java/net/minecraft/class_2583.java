// Stand-in for Minecraft 1.16.5 (intermediary names): Style. Only what the mod uses.
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = null;
    public class_2568 method_10969() { return null; }
    public class_2558 method_10970() { return null; }
    public class_5251 method_10973() { return null; }
    public class_2583 method_10982(Boolean a) { return null; }
    public class_2583 method_27703(class_5251 a) { return null; }
}
