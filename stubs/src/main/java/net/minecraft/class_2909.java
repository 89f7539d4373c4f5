// Stand-in for Minecraft 1.16.5 (intermediary names): LoginDisconnectS2CPacket.
package net.minecraft;

import java.io.IOException;

public class class_2909 implements class_2596<class_2896> {
    private class_2561 field_13243;

    public class_2909() {
    }

    public class_2909(class_2561 reason) {
        this.field_13243 = reason;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13243 = buf.method_10808();
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10805(field_13243);
    }

    @Override
    public void method_11054(class_2896 listener) {
        listener.method_12584(this);
    }

    public class_2561 method_12638() {
        return field_13243;
    }
}
