// Stand-in for Minecraft 1.16.5 (intermediary names): Camera. update places it at the focused
// entity's eyes with its rotation and, in third person, 4 blocks behind (nothing to clip against:
// the stand-in world has no blocks).
package net.minecraft;

public class class_4184 {
    private boolean field_18709;
    private class_1922 field_18710;
    private class_1297 field_18711;
    private class_243 field_18712 = new class_243(0, 0, 0);
    private float field_18717;
    private float field_18718;
    public boolean field_18719;
    private boolean field_18720;

    public double method_19318(double desiredCameraDistance) { return desiredCameraDistance; }

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.field_18709 = true;
        this.field_18710 = area;
        this.field_18711 = focusedEntity;
        this.field_18719 = thirdPerson;
        this.field_18720 = inverseView;
        // The game interpolates yaw and pitch by tickDelta and lerps the eye height, but here the
        // entity's current angles and standing eye height are used as they are.
        method_19325(focusedEntity.field_6031, focusedEntity.field_5965);
        method_19327(focusedEntity.field_6038 + (focusedEntity.method_23317() - focusedEntity.field_6038) * tickDelta,
            focusedEntity.field_5971 + (focusedEntity.method_23318() - focusedEntity.field_5971) * tickDelta + focusedEntity.method_5751(),
            focusedEntity.field_5989 + (focusedEntity.method_23321() - focusedEntity.field_5989) * tickDelta);
        if (thirdPerson) {
            if (inverseView) method_19325(field_18718 + 180.0F, -field_18717);
            method_19324(-method_19318(4.0D), 0.0D, 0.0D);
        }
    }

    /** Moves along the camera's own axes: x forward, y up, z to the left. */
    public void method_19324(double x, double y, double z) {
        double yaw = Math.toRadians(field_18718), pitch = Math.toRadians(field_18717);
        double[] forward = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
        double[] up = {-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch)};
        double[] left = {-Math.cos(yaw), 0, -Math.sin(yaw)};
        method_19327(field_18712.field_1352 + forward[0] * x + up[0] * y + left[0] * z,
            field_18712.field_1351 + forward[1] * x + up[1] * y + left[1] * z,
            field_18712.field_1350 + forward[2] * x + up[2] * y + left[2] * z);
    }

    public void method_19325(float yaw, float pitch) {
        this.field_18717 = pitch;
        this.field_18718 = yaw;
    }

    public class_243 method_19326() { return field_18712; }

    public void method_19327(double x, double y, double z) {
        this.field_18712 = new class_243(x, y, z);
    }

    public float method_19329() { return field_18717; }
    public float method_19330() { return field_18718; }
    public class_1297 method_19331() { return field_18711; }
    public boolean method_19333() { return field_18719; }
    /**
     * The game gives the quaternion of the current camera rotation, but this stub always gives the
     * identity (0, 0, 0, 1), whatever the yaw and pitch.
     */
    public class_1158 method_23767() { return new class_1158(0, 0, 0, 1); }
}
