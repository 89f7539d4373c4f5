// Stand-in for Minecraft 1.16.5 (intermediary names): EntityStatusS2CPacket.
package net.minecraft;

import java.io.IOException;

public class class_2663 implements class_2596<class_2602> {
    private int field_12175;
    private byte field_12174;

    public class_2663() {
    }

    /** Stand-in: by entity id (the game's constructor takes the entity). */
    public class_2663(int entityId, byte status) {
        this.field_12175 = entityId;
        this.field_12174 = status;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12175 = buf.readInt();
        field_12174 = buf.readByte();
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.writeInt(field_12175);
        buf.writeByte(field_12174);
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11148(this);
    }

    public class_1297 method_11469(class_1937 world) { return world.method_8469(field_12175); }
    public byte method_11470() { return field_12174; }
}
