// Stand-in for Minecraft 1.16.5 (intermediary names): BlockHitResult. Only what the mod uses.
package net.minecraft;

public class class_3965 extends class_239 {
    /** The stand-in's world is all air, so a block ray always misses; this is its missed result. */
    class_3965(class_243 pos) { this.field_1329 = pos; }
    @Override public class_239.class_240 method_17783() { return class_239.class_240.field_1333; }
    public class_2338 method_17777() { return null; }
}
