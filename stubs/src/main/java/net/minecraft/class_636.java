// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayerInteractionManager. The client
// ticks it while a world is loaded; tick syncs the selected hotbar slot, which reads the client's
// player, as in the game (the stand-in ticks the connection in the client's tick). Only what the
// mod uses otherwise.
package net.minecraft;

public class class_636 {
    public class_310 field_3712;
    private final class_634 field_3720;
    private int field_3721;

    public class_636(class_310 client, class_634 networkHandler) {
        this.field_3712 = client;
        this.field_3720 = networkHandler;
    }

    public class_1799 method_2906(int a, int b, int c, class_1713 d, class_1657 e) { return null; }

    /** The game also sends the slot to the server when it changed. */
    public void method_2911() {
        field_3721 = field_3712.field_1724.field_7514.field_7545;
    }

    public class_1934 method_2920() { return null; }

    public void method_2927() {
        method_2911();
    }
}
