// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayerInteractionManager. A slot click
// is applied to the open handler and sent to the server, as in the game. The client ticks it while
// a world is loaded; tick syncs the selected hotbar slot, which reads the client's player, as in the
// game (the stand-in ticks the connection in the client's tick). The game mode is survival until set.
package net.minecraft;

public class class_636 {
    public class_310 field_3712;
    private final class_634 field_3720;
    private int field_3721;
    private short actionId;
    private class_1934 field_3719 = class_1934.field_9215;

    public class_636(class_310 client, class_634 networkHandler) {
        this.field_3712 = client;
        this.field_3720 = networkHandler;
    }

    public class_1799 method_2906(int syncId, int slot, int button, class_1713 action, class_1657 player) {
        class_1799 stack = field_3712.field_1755 instanceof class_465<?> screen && screen.method_17577().field_7763 == syncId
            ? screen.method_17577().method_7593(slot, button, action, player) : class_1799.field_8037;
        field_3720.method_2883(new class_2813(syncId, slot, button, action, stack, ++actionId));
        return stack;
    }

    /** The game also sends the slot to the server when it changed. */
    public void method_2911() {
        field_3721 = field_3712.field_1724.field_7514.field_7545;
    }

    public class_1934 method_2920() { return field_3719; }
    public void method_2907(class_1934 mode) { this.field_3719 = mode; }
    public boolean method_2908() { return field_3719 == class_1934.field_9215 || field_3719 == class_1934.field_9216; }
    public boolean method_2913() { return method_2908(); }

    public void method_2927() {
        method_2911();
    }
}
