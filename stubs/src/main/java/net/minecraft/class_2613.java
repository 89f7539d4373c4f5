// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerSpawnS2CPacket (without yaw and pitch).
package net.minecraft;

import java.io.IOException;
import java.util.UUID;

public class class_2613 implements class_2596<class_2602> {
    private int field_12017;
    private UUID field_12015;
    private double field_12014, field_12013, field_12021;

    public class_2613() {
    }

    public class_2613(int id, UUID uuid, double x, double y, double z) {
        this.field_12017 = id;
        this.field_12015 = uuid;
        this.field_12014 = x;
        this.field_12013 = y;
        this.field_12021 = z;
    }

    /**
     * Reads and writes no yaw or pitch after the coordinates, so each encoding is two bytes
     * shorter than the game's.
     */
    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12017 = buf.method_10816();
        field_12015 = buf.method_10790();
        field_12014 = buf.readDouble();
        field_12013 = buf.readDouble();
        field_12021 = buf.readDouble();
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_12017).method_10797(field_12015);
        buf.writeDouble(field_12014).writeDouble(field_12013).writeDouble(field_12021);
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11097(this);
    }

    public int method_11227() { return field_12017; }
    public UUID method_11230() { return field_12015; }
    public double method_11231() { return field_12014; }
    public double method_11232() { return field_12013; }
    public double method_11233() { return field_12021; }
}
