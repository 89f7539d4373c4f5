// Stand-in for Minecraft 1.16.5 (intermediary names): ClickSlotC2SPacket (sync id, slot, button,
// action, action id; the clicked stack is left off the stand-in's wire). The fields are public for
// the stand-in server.
package net.minecraft;

import java.io.IOException;

public class class_2813 implements class_2596<class_2792> {
    public int field_12819, field_12817, field_12818;
    public short field_12820;
    public class_1713 field_12816;

    public class_2813() {
    }

    public class_2813(int syncId, int slot, int button, class_1713 action, class_1799 stack, short actionId) {
        this.field_12819 = syncId;
        this.field_12817 = slot;
        this.field_12818 = button;
        this.field_12816 = action;
        this.field_12820 = actionId;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12819 = buf.readByte();
        field_12817 = buf.readShort();
        field_12818 = buf.readByte();
        field_12820 = buf.readShort();
        field_12816 = class_1713.values()[buf.method_10816()];
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.writeByte(field_12819);
        buf.writeShort(field_12817);
        buf.writeByte(field_12818);
        buf.writeShort(field_12820);
        buf.method_10804(field_12816.ordinal());
    }
}
