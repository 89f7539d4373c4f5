// Stand-in for Minecraft 1.16.5 (intermediary names): ClientBossBar. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public class class_345 extends class_1259 {
    public class_345(UUID uuid, class_2561 name, float percent, class_1259.class_1260 color) {
        super(uuid, name, color);
        this.field_5774 = percent;
    }
}
