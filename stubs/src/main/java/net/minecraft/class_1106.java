// Stand-in for Minecraft 1.16.5 (intermediary names): EntityTrackingSoundInstance. Only what the mod uses.
package net.minecraft;

public class class_1106 extends class_1102 {
    public class_1106(class_3414 a, class_3419 b, float c, float d, class_1297 e) {
        super(a, b);
        this.field_5442 = c;
    }
}
