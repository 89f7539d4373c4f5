// Stand-in for Minecraft 1.16.5 (intermediary names): Element. Only what the mod and the stand-in use.
package net.minecraft;

public interface class_364 {
    default void method_16014(double mouseX, double mouseY) {}
    default boolean method_25400(char chr, int modifiers) { return false; }
    default boolean method_25401(double mouseX, double mouseY, double amount) { return false; }
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25405(double mouseX, double mouseY) { return false; }
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25407(boolean lookForwards) { return false; }
}
