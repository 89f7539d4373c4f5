// Stand-in for Minecraft 1.16.5 (intermediary names): ClientStatusC2SPacket (respawn or stats).
package net.minecraft;

import java.io.IOException;

/**
 * Applying is a no-op here; the game calls the server listener's status handler.
 */
public class class_2799 implements class_2596<class_2792> {
    private class_2800 field_12773;

    public class_2799() {
    }

    public class_2799(class_2800 mode) {
        this.field_12773 = mode;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12773 = class_2800.values()[buf.method_10816()];
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_12773.ordinal());
    }

    public class_2800 method_12119() {
        return field_12773;
    }

    public enum class_2800 {
        /** PERFORM_RESPAWN */
        field_12774,
        /** REQUEST_STATS */
        field_12775
    }
}
