// Stand-in for Minecraft 1.16.5 (intermediary names): TextureManager. Only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    public final Map<class_2960, class_1044> field_5286 = new HashMap<>();
    public void method_22813(class_2960 a) {}
    public void method_4615(class_2960 a) {}
    public void method_4616(class_2960 a, class_1044 b) {}
    public class_2960 method_4617(String a, class_1043 b) { return null; }
}
