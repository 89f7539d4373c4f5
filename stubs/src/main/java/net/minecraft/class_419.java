// Stand-in for Minecraft 1.16.5 (intermediary names): DisconnectedScreen. Only what the mod uses.
package net.minecraft;

public class class_419 extends class_437 {
    public int field_2454;
    public class_2561 field_2457;
    public class_5489 field_2458;
    public class_419(class_437 a, class_2561 b, class_2561 c) { super(b); this.field_2457 = c; }
    public void method_25394(class_4587 a, int b, int c, float d) {}
    protected void method_25426() {}
}
