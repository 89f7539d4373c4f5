// Stand-in for Minecraft 1.16.5 (intermediary names): ButtonWidget. Only what the mod uses.
package net.minecraft;

public class class_4185 extends class_4264 {
    public class_4185(int a, int b, int c, int d, class_2561 e, class_4185.class_4241 f) { super(a, b, c, d, e); }
    public void method_25359(class_4587 a, int b, int c, float d) {}
    public interface class_4241 {
        void onPress(class_4185 a);
    }
}
