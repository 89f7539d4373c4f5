// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackSendS2CPacket.
package net.minecraft;

import java.io.IOException;

public class class_2720 implements class_2596<class_2602> {
    private String field_12427;
    private String field_12428;

    public class_2720() {
    }

    public class_2720(String url, String hash) {
        this.field_12427 = url;
        this.field_12428 = hash;
        if (hash.length() > 40) throw new IllegalArgumentException("Hash is too long (max 40, was " + hash.length() + ")");
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12427 = buf.method_10800(32767);
        field_12428 = buf.method_10800(40);
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10814(field_12427);
        buf.method_10814(field_12428);
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11141(this);
    }

    public String method_11772() { return field_12427; }
    public String method_11773() { return field_12428; }
}
