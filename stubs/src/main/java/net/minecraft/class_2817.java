// Stand-in for Minecraft 1.16.5 (intermediary names): CustomPayloadC2SPacket. The fields are public
// for the stand-in server.
package net.minecraft;

import java.io.IOException;

/**
 * Applying is a no-op here; the game calls the server listener's custom payload handler.
 */
public class class_2817 implements class_2596<class_2792> {
    public static final class_2960 field_12831 = new class_2960("brand");
    public class_2960 field_12830;
    public class_2540 field_12832;

    public class_2817() {
    }

    public class_2817(class_2960 channel, class_2540 data) {
        this.field_12830 = channel;
        this.field_12832 = data;
        if (data.writerIndex() > 32767) throw new IllegalArgumentException("Payload may not be larger than 32767 bytes");
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12830 = buf.method_10810();
        int size = buf.readableBytes();
        if (size < 0 || size > 32767) throw new IOException("Payload may not be larger than 32767 bytes");
        field_12832 = new class_2540(buf.readBytes(size));
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10812(field_12830);
        buf.writeBytes(field_12832.copy());
    }
}
