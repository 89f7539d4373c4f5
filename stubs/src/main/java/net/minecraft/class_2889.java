// Stand-in for Minecraft 1.16.5 (intermediary names): HandshakeC2SPacket. The fields are public for
// the stand-in server.
package net.minecraft;

import java.io.IOException;

public class class_2889 implements class_2596<class_2890> {
    public int field_13158;
    public String field_13159;
    public int field_13157;
    public class_2539 field_13156;

    public class_2889() {
    }

    public class_2889(String address, int port, class_2539 intendedState) {
        // The protocol version is a fixed value in this stub; the game takes it from its current
        // version data.
        this.field_13158 = 754;
        this.field_13159 = address;
        this.field_13157 = port;
        this.field_13156 = intendedState;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13158 = buf.method_10816();
        field_13159 = buf.method_10800(255);
        field_13157 = buf.readUnsignedShort();
        field_13156 = class_2539.method_10782(buf.method_10816());
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_13158);
        buf.method_10814(field_13159);
        buf.writeShort(field_13157);
        buf.method_10804(field_13156.method_10785());
    }

    public class_2539 method_12573() {
        return field_13156;
    }
}
