// Stand-in for Minecraft 1.16.5 (intermediary names): Tessellator. draw() reports the quads of the
// batch to the stand-in's readout.
package net.minecraft;

import standin.game.Readout;

public class class_289 {
    private static final class_289 field_1573 = new class_289();
    private final class_287 field_1574 = new class_287();

    public static class_289 method_1348() { return field_1573; }

    public class_287 method_1349() { return field_1574; }

    public void method_1350() {
        field_1574.method_1326();
        for (int i = 0; i < Math.max(1, field_1574.vertexCount() / 4); i++) Readout.quad();
    }
}
