// Stand-in for Minecraft 1.16.5 (intermediary names): AdvancementToast (a title line; shown for 5 s).
package net.minecraft;

public class class_367 implements class_368 {
    private final long shownAt = System.currentTimeMillis();

    @Override
    public class_368.class_369 method_1986(class_4587 matrices, class_374 manager, long time) {
        manager.method_1995().field_1772.method_1720(matrices, "AdvancementToast", 30, 7, -11534256);
        return time - shownAt < 5000 ? class_368.class_369.field_2210 : class_368.class_369.field_2209;
    }
}
