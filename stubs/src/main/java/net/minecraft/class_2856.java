// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackStatusC2SPacket. The field is
// public for the stand-in server.
package net.minecraft;

import java.io.IOException;

public class class_2856 implements class_2596<class_2792> {
    public class_2856.class_2857 field_13014;

    public class_2856() {
    }

    public class_2856(class_2856.class_2857 status) {
        this.field_13014 = status;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_13014 = class_2857.values()[buf.method_10816()];
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_13014.ordinal());
    }

    /** In the game's order: SUCCESSFULLY_LOADED, DECLINED, FAILED_DOWNLOAD, ACCEPTED. */
    public enum class_2857 {
        field_13017, field_13018, field_13015, field_13016;
    }
}
