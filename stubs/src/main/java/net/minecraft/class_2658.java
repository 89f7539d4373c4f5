// Stand-in for Minecraft 1.16.5 (intermediary names): CustomPayloadS2CPacket.
package net.minecraft;

import java.io.IOException;

public class class_2658 implements class_2596<class_2602> {
    private class_2960 field_12165;
    private class_2540 field_12162;

    public class_2658() {
    }

    public class_2658(class_2960 channel, class_2540 data) {
        this.field_12165 = channel;
        this.field_12162 = data;
        if (data.writerIndex() > 1048576) throw new IllegalArgumentException("Payload may not be larger than 1048576 bytes");
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12165 = buf.method_10810();
        int size = buf.readableBytes();
        if (size < 0 || size > 1048576) throw new IOException("Payload may not be larger than 1048576 bytes");
        field_12162 = new class_2540(buf.readBytes(size));
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10812(field_12165);
        buf.writeBytes(field_12162.copy());
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11152(this);
    }

    public class_2960 method_11456() {
        return field_12165;
    }

    /** A copy for each caller, as in the game; whoever takes it releases it. */
    public class_2540 method_11458() {
        return new class_2540(field_12162.copy());
    }
}
