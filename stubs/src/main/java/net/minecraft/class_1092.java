// Stand-in for Minecraft 1.16.5 (intermediary names): BakedModelManager. Only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1092 {
    public class_1087 field_5407;
    public Map<class_1091, class_1087> field_5408 = new HashMap<>();
    public class_1087 method_4742(class_1091 a) { return null; }
    public class_773 method_4743() { return null; }
    public class_1087 method_4744() { return null; }
}
