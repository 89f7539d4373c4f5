// Stand-in for Minecraft 1.16.5 (intermediary names): TitleS2CPacket (title, subtitle, action bar,
// times, clear, reset), encoded as in the game.
package net.minecraft;

import java.io.IOException;

public class class_2762 implements class_2596<class_2602> {
    private class_2762.class_2763 field_12625;
    private class_2561 field_12626;
    private int field_12624, field_12623, field_12622;

    public class_2762() {
    }

    public class_2762(class_2762.class_2763 action, class_2561 text) {
        this(action, text, -1, -1, -1);
    }

    public class_2762(class_2762.class_2763 action, class_2561 text, int fadeIn, int stay, int fadeOut) {
        this.field_12625 = action;
        this.field_12626 = text;
        this.field_12624 = fadeIn;
        this.field_12623 = stay;
        this.field_12622 = fadeOut;
    }

    @Override
    public void method_11053(class_2540 buf) throws IOException {
        field_12625 = class_2763.values()[buf.method_10816()];
        if (field_12625.ordinal() <= class_2763.field_12627.ordinal()) field_12626 = buf.method_10808();
        if (field_12625 == class_2763.field_12631) {
            field_12624 = buf.readInt();
            field_12623 = buf.readInt();
            field_12622 = buf.readInt();
        }
    }

    @Override
    public void method_11052(class_2540 buf) throws IOException {
        buf.method_10804(field_12625.ordinal());
        if (field_12625.ordinal() <= class_2763.field_12627.ordinal()) buf.method_10805(field_12626);
        if (field_12625 == class_2763.field_12631) {
            buf.writeInt(field_12624);
            buf.writeInt(field_12623);
            buf.writeInt(field_12622);
        }
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11103(this);
    }

    public class_2762.class_2763 method_11878() { return field_12625; }
    public class_2561 method_11877() { return field_12626; }
    public int method_11874() { return field_12624; }
    public int method_11876() { return field_12623; }
    public int method_11875() { return field_12622; }

    /** Title, subtitle, action bar, times, clear, reset. */
    public enum class_2763 {
        field_12630, field_12632, field_12627, field_12631, field_12633, field_12628;
    }
}
