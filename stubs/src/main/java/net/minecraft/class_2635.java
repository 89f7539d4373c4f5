// Stand-in for Minecraft 1.16.5 (intermediary names): GameMessageS2CPacket.
package net.minecraft;

import java.io.IOException;
import java.util.UUID;

public class class_2635 implements class_2596<class_2602> {
    private class_2561 field_12112;
    private class_2556 field_12113;
    private UUID field_25133;

    public class_2635() {
    }

    public class_2635(class_2561 message, class_2556 location, UUID sender) {
        this.field_12112 = message;
        this.field_12113 = location;
        this.field_25133 = sender;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12112 = buf.method_10808();
        field_12113 = class_2556.method_10842(buf.readByte());
        field_25133 = buf.method_10790();
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10805(field_12112);
        buf.writeByte(field_12113.method_10843());
        buf.method_10797(field_25133);
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11121(this);
    }

    public class_2561 method_11388() {
        return field_12112;
    }

    public class_2556 method_11389() {
        return field_12113;
    }

    public UUID method_29175() {
        return field_25133;
    }
}
