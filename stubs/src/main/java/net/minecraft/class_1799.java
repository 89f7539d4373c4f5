// Stand-in for Minecraft 1.16.5 (intermediary names): ItemStack. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);
    private final class_1935 field_8038;
    public class_1799(class_1935 a) { this.field_8038 = a; }
    public class_1792 method_7909() { return null; }
    public int method_7914() { return 0; }
    public int method_7919() { return 0; }
    public int method_7936() { return 0; }
    public boolean method_7938() { return false; }
    public class_2487 method_7941(String a) { return null; }
    public boolean method_7942() { return false; }
    public int method_7947() { return 0; }
    public List<class_2561> method_7950(class_1657 a, class_1836 b) { return new ArrayList<>(); }
    public boolean method_7960() { return field_8038 == null; }
    public boolean method_7963() { return false; }
    public class_2561 method_7964() { return null; }
    public class_2487 method_7969() { return null; }
    public class_1799 method_7972() { return new class_1799(field_8038); }
    public static boolean method_7975(class_1799 a, class_1799 b) { return false; }
}
