// Stand-in for Minecraft 1.16.5 (intermediary names): World. Only what the mod uses.
package net.minecraft;

/**
 * Every world here reports the overworld, finds no entity by id and plays no sound.
 */
public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("overworld"));
    public class_5321<class_1937> method_27983() { return field_25179; }
    public class_269 method_8428() { return null; }
    public class_1297 method_8469(int id) { return null; }
    public void method_8486(double a, double b, double c, class_3414 d, class_3419 e, float f, float g, boolean h) {}
    public void method_8525() {}
}
