// Stand-in for Minecraft 1.16.5 (intermediary names): Entity. A position, a UUID and an age that
// tick() advances (keeping the previous position); other members are plain. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 implements class_1275 {
    public float field_5965;
    public double field_5969;
    public double field_5971;
    public float field_5982;
    public double field_5989;
    public class_1937 field_6002;
    public float field_6004;
    public int field_6012;
    public double field_6014;
    public float field_6031;
    public double field_6038;
    protected UUID field_6021 = UUID.randomUUID();
    private class_243 field_22467 = new class_243(0, 0, 0);
    public double field_6036;
    private int field_5986;

    public void method_5826(UUID uuid) { this.field_6021 = uuid; }

    public void method_5814(double x, double y, double z) { this.field_22467 = new class_243(x, y, z); }

    /** Entity.tick: the age and the previous (and last rendered) position. */
    public void method_5773() {
        field_6012++;
        field_6014 = method_23317();
        field_6036 = method_23318();
        field_5969 = method_23321();
        field_6038 = method_23317();
        field_5971 = method_23318();
        field_5989 = method_23321();
    }

    /**
     * A fixed height here; the game takes each entity's height from its dimensions.
     */
    public float method_17682() { return 1.8F; }
    public boolean method_18276() { return false; }
    public class_243 method_19538() { return field_22467; }
    public boolean method_21751() { return false; }
    public double method_23317() { return field_22467.field_1352; }
    public double method_23318() { return field_22467.field_1351; }
    public double method_23320() { return method_23318() + method_5751(); }
    public double method_23321() { return field_22467.field_1350; }
    public class_2338 method_24515() { return new class_2338(method_23317(), method_23318(), method_23321()); }
    public boolean method_24828() { return false; }
    public boolean method_5624() { return false; }
    public UUID method_5667() { return field_6021; }
    public int method_5628() { return field_5986; }
    public void method_5838(int id) { this.field_5986 = id; }
    public int method_5669() { return 300; }
    public boolean method_5681() { return false; }
    public float method_5705(float tickDelta) { return field_5982 + (field_6031 - field_5982) * tickDelta; }
    public boolean method_5715() { return false; }
    /**
     * includeFluids is ignored here, unlike the game, which chooses the fluid handling from it.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_5836(tickDelta);
        return field_6002.method_17742(new class_3959(eye, eye.method_1019(method_5828(tickDelta).method_1021(maxDistance)),
            class_3959.class_3960.field_17558, class_3959.class_242.field_1347, this));
    }
    public int method_5748() { return 300; }
    /**
     * Eye height is 0 here, so the eye position is the feet; the game takes it from the entity's
     * dimensions.
     */
    public float method_5751() { return 0; }
    public boolean method_5756(class_1657 a) { return false; }
    public boolean method_5765() { return false; }
    public boolean method_5767() { return false; }
    public boolean method_5777(class_3494<class_3611> a) { return false; }
    /**
     * Always true here; the game gives false once the entity is removed.
     */
    public boolean method_5805() { return true; }
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
        field_22467 = new class_243(x, y, z);
        field_6031 = yaw;
        field_5965 = pitch;
    }
    /**
     * tickDelta is ignored here; the game blends the previous and current pitch and yaw with it.
     */
    public class_243 method_5828(float a) {
        double pitch = Math.toRadians(field_5965), yaw = Math.toRadians(-field_6031);
        return new class_243(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public class_243 method_5836(float a) {
        return new class_243(class_3532.method_16436(a, field_6014, method_23317()), class_3532.method_16436(a, field_6036, method_23318()) + method_5751(),
            class_3532.method_16436(a, field_5969, method_23321()));
    }
    public class_1297 method_5854() { return null; }
    public double method_5858(class_1297 a) {
        double x = method_23317() - a.method_23317(), y = method_23318() - a.method_23318(), z = method_23321() - a.method_23321();
        return x * x + y * y + z * z;
    }
    public boolean method_7325() { return false; }
}
