// Stand-in for Minecraft 1.16.5 (intermediary names): SplashScreen, the overlay shown while the
// client's resources load (the stand-in's first frames).
package net.minecraft;

public class class_425 extends class_4071 {
    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        method_25294(matrices, 0, 0, client.method_22683().method_4486(), client.method_22683().method_4502(), -1);
    }
}
