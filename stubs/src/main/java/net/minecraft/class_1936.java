// Stand-in for Minecraft 1.16.5 (intermediary names): WorldAccess. Only what the mod uses. A particle
// is drawn by no one: addParticle prints "particle: <id>" for it.
package net.minecraft;

public interface class_1936 extends class_1924, class_1920 {
    default void method_8406(class_2394 a, double b, double c, double d, double e, double f, double g) {
        if (a instanceof class_2396) System.out.println("particle: " + class_2378.field_11141.method_10221((class_2396<?>) a));
    }
}
