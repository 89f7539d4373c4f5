// Stand-in for Minecraft 1.16.5 (intermediary names): BossBarHud. Only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 extends class_332 {
    public class_310 field_2058;
    public final Map<UUID, class_345> field_2060 = new HashMap<>();
    public void method_1796(class_4587 a) {}
}
