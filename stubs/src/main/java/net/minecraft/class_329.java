// Stand-in for Minecraft 1.16.5 (intermediary names): InGameHud. render draws the chat and the last
// action bar (overlay) message; the other parts of the HUD are the game's methods with plain bodies here.
package net.minecraft;

import java.util.UUID;

public class class_329 extends class_332 {
    private final class_310 field_2035;
    private final class_338 field_2021;
    private int field_2042;
    private class_2561 field_2018;

    public class_329(class_310 client) {
        this.field_2035 = client;
        this.field_2021 = new class_338(client);
    }

    public void method_1753(class_4587 matrices, float tickDelta) {
        if (field_2035.field_1690.field_1842) return;
        method_1736(matrices);
        method_1759(tickDelta, matrices);
        method_1760(matrices);
        field_2021.method_1805(matrices, field_2042);
        if (field_2018 != null) field_2035.field_1772.method_30883(matrices, field_2018, 0, 0, 0xFFFFFF);
        // Fabric API's HUD callback: Simple Voice Chat's icon.
        de.maxhenkel.voicechat.voice.client.ClientManager.onRenderHUD(matrices, tickDelta);
    }

    public void method_1748() { field_2042++; }

    public class_338 method_1743() { return field_2021; }
    public int method_1738() { return field_2042; }
    public void method_1736(class_4587 matrices) {}
    public class_337 method_1740() { return null; }
    public void method_1741(class_4587 matrices) {}
    public void method_1749(class_4587 matrices) {}
    public class_355 method_1750() { return null; }
    public void method_1752(class_4587 matrices, int x) {}
    public void method_1754(class_4587 matrices, int x) {}

    public void method_1755(class_2556 type, class_2561 message, UUID sender) {
        if (type == class_2556.field_11733) method_1758(message, false);
        else field_2021.method_1812(message);
    }

    public void method_1757(class_4587 matrices, class_266 objective) {}
    public void method_1758(class_2561 message, boolean tinted) { field_2018 = message; }
    public void method_1759(float tickDelta, class_4587 matrices) {}
    public void method_1760(class_4587 matrices) {}
    public void method_1763(class_2561 title, class_2561 subtitle, int fadeIn, int stay, int fadeOut) {}
    public void method_1765(class_4587 matrices) {}
}
