// Stand-in for Minecraft 1.16.5 (intermediary names): BipedEntityModel: the parts and the walking
// swing of setAngles as in the game.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    public class_630 field_3390 = part(5.0F, 2.0F);
    public class_630 field_3391 = part(0.0F, 0.0F);
    public class_630 field_3392 = part(-1.9F, 12.0F);
    public class_630 field_3394 = part(0.0F, 0.0F);
    public class_630 field_3397 = part(1.9F, 12.0F);
    public class_630 field_3398 = part(0.0F, 0.0F);
    public class_630 field_3401 = part(-5.0F, 2.0F);

    static class_630 part(float x, float y) {
        class_630 part = new class_630(64, 64, 0, 0);
        part.method_2851(x, y, 0.0F);
        return part;
    }

    /**
     * Only the head turn and walking swing are set; the game also poses for sneaking, riding,
     * swimming, held items and attacks, and adds an idle arm sway from animationProgress, unused
     * here.
     */
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        field_3398.field_3675 = headYaw * 0.017453292F;
        field_3398.field_3654 = headPitch * 0.017453292F;
        field_3391.field_3675 = 0.0F;
        field_3401.field_3655 = 0.0F;
        field_3401.field_3657 = -5.0F;
        field_3390.field_3655 = 0.0F;
        field_3390.field_3657 = 5.0F;
        field_3401.field_3654 = (float) Math.cos(limbAngle * 0.6662F + Math.PI) * 2.0F * limbDistance * 0.5F;
        field_3390.field_3654 = (float) Math.cos(limbAngle * 0.6662F) * 2.0F * limbDistance * 0.5F;
        field_3401.field_3674 = 0.0F;
        field_3390.field_3674 = 0.0F;
        field_3392.field_3654 = (float) Math.cos(limbAngle * 0.6662F) * 1.4F * limbDistance;
        field_3397.field_3654 = (float) Math.cos(limbAngle * 0.6662F + Math.PI) * 1.4F * limbDistance;
        field_3392.field_3675 = 0.0F;
        field_3397.field_3675 = 0.0F;
        field_3392.field_3674 = 0.0F;
        field_3397.field_3674 = 0.0F;
        field_3394.method_17138(field_3398);
    }

    /** Stand-in readout: the parts' angles. */
    public String angles() {
        return "head=" + field_3398.angles() + " body=" + field_3391.angles() + " rightArm=" + field_3401.angles()
            + " leftArm=" + field_3390.angles() + " rightLeg=" + field_3392.angles() + " leftLeg=" + field_3397.angles();
    }
}
