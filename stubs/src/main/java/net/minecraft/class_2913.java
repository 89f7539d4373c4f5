// Stand-in for Minecraft 1.16.5 (intermediary names): LoginQueryResponseC2SPacket. The fields are
// public for the stand-in server.
package net.minecraft;

import java.io.IOException;

/**
 * Applying is a no-op here; the game calls the server login listener's query response handler.
 */
public class class_2913 implements class_2596<class_2911> {
    public int field_13259;
    public class_2540 field_13258;

    public class_2913() {
    }

    public class_2913(int queryId, class_2540 response) {
        this.field_13259 = queryId;
        this.field_13258 = response;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13259 = buf.method_10816();
        if (buf.readBoolean()) {
            int size = buf.readableBytes();
            if (size < 0 || size > 1048576) throw new IOException("Payload may not be larger than 1048576 bytes");
            field_13258 = new class_2540(buf.readBytes(size));
        } else {
            field_13258 = null;
        }
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_13259);
        if (field_13258 != null) {
            buf.writeBoolean(true);
            buf.writeBytes(field_13258.copy());
        } else {
            buf.writeBoolean(false);
        }
    }
}
