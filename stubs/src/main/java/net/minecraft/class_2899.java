// Stand-in for Minecraft 1.16.5 (intermediary names): LoginQueryRequestS2CPacket. The game has only
// the blank constructor; the three-argument one is the stand-in server's.
package net.minecraft;

import java.io.IOException;

public class class_2899 implements class_2596<class_2896> {
    private int field_13188;
    private class_2960 field_13187;
    private class_2540 field_13189;

    public class_2899() {
    }

    public class_2899(int queryId, class_2960 channel, class_2540 payload) {
        this.field_13188 = queryId;
        this.field_13187 = channel;
        this.field_13189 = payload;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13188 = buf.method_10816();
        field_13187 = buf.method_10810();
        int size = buf.readableBytes();
        if (size < 0 || size > 1048576) throw new IOException("Payload may not be larger than 1048576 bytes");
        field_13189 = new class_2540(buf.readBytes(size));
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_13188);
        buf.method_10812(field_13187);
        buf.writeBytes(field_13189.copy());
    }

    @Override
    public void method_11054(class_2896 listener) {
        listener.method_12586(this);
    }

    public int method_12592() {
        return field_13188;
    }
}
