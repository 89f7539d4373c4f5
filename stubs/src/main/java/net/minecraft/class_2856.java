// Stand-in for Minecraft 1.16.5 (intermediary names): ResourcePackStatusC2SPacket. Only what the mod uses.
package net.minecraft;

public class class_2856 implements class_2596<class_2792> {
    public class_2856(class_2856.class_2857 a) { }
    public enum class_2857 {
        field_13016, field_13017;
    }
}
