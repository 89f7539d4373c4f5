// Stand-in for Minecraft 1.16.5 (intermediary names): BlockHitResult. Only what the mod uses.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 field_17590;
    private final boolean field_17591;

    /**
     * The game's constructors also take the side that was hit, but this one has no side.
     */
    public class_3965(class_243 pos, class_2338 blockPos, boolean missed) {
        super(pos);
        this.field_17590 = blockPos;
        this.field_17591 = missed;
    }

    public class_2338 method_17777() { return field_17590; }
    public class_239.class_240 method_17783() { return field_17591 ? class_239.class_240.field_1333 : class_239.class_240.field_1332; }
}
