// Stand-in for Minecraft 1.16.5 (intermediary names): DebugHud. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_340 extends class_332 {
    public class_310 field_2079;
    public List<String> method_1835() { return new ArrayList<>(); }
    public List<String> method_1839() { return new ArrayList<>(); }
    public void method_1846(class_4587 a) {}
}
