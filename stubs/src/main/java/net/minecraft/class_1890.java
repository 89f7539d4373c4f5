// Stand-in for Minecraft 1.16.5 (intermediary names): EnchantmentHelper. Only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1890 {
    public static Map<class_1887, Integer> method_8222(class_1799 a) { return new HashMap<>(); }
}
