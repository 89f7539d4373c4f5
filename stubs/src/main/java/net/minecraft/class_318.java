// Stand-in for Minecraft 1.16.5 (intermediary names): ScreenshotUtils. Only what the mod uses.
package net.minecraft;

import java.util.function.Consumer;

public class class_318 {
    public static void method_22690(java.io.File a, String b, int c, int d, class_276 e, Consumer<class_2561> f) {}
}
