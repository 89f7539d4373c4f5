// Stand-in for Minecraft 1.16.5 (intermediary names): PlayerEntityModel: the outer layers copy the
// parts after the biped angles, as in the game.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    public class_630 field_3479 = part(-1.9F, 12.0F);
    public class_630 field_3482 = part(1.9F, 12.0F);
    public class_630 field_3483 = part(0.0F, 0.0F);
    public class_630 field_3484 = part(5.0F, 2.0F);
    public class_630 field_3486 = part(-5.0F, 2.0F);

    public class_591(float scale, boolean thinArms) {
    }

    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        super.method_2819(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        field_3482.method_17138(field_3397);
        field_3479.method_17138(field_3392);
        field_3484.method_17138(field_3390);
        field_3486.method_17138(field_3401);
        field_3483.method_17138(field_3391);
    }
}
