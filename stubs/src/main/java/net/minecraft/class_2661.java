// Stand-in for Minecraft 1.16.5 (intermediary names): DisconnectS2CPacket.
package net.minecraft;

import java.io.IOException;

public class class_2661 implements class_2596<class_2602> {
    private class_2561 field_12173;

    public class_2661() {
    }

    public class_2661(class_2561 reason) {
        this.field_12173 = reason;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12173 = buf.method_10808();
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10805(field_12173);
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11083(this);
    }

    public class_2561 method_11468() {
        return field_12173;
    }
}
