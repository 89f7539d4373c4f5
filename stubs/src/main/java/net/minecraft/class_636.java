// Stand-in for Minecraft 1.16.5 (intermediary names): ClientPlayerInteractionManager. Only the game
// mode and what the mod uses.
package net.minecraft;

public class class_636 {
    public class_310 field_3712;
    private final class_634 field_3720;
    private class_1934 field_3719 = class_1934.field_9215;

    public class_636(class_310 client, class_634 networkHandler) {
        this.field_3712 = client;
        this.field_3720 = networkHandler;
    }

    public class_1799 method_2906(int a, int b, int c, class_1713 d, class_1657 e) { return null; }
    public void method_2911() {}
    public class_1934 method_2920() { return field_3719; }
    public void method_2907(class_1934 mode) { this.field_3719 = mode; }
    public boolean method_2908() { return field_3719 == class_1934.field_9215 || field_3719 == class_1934.field_9216; }
    public boolean method_2913() { return method_2908(); }
    public void method_2927() {}
}
