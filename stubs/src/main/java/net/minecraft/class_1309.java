// Stand-in for Minecraft 1.16.5 (intermediary names): LivingEntity. Health, hurt time and the limb
// swing that tick() works out from the step since the last tick, as in the game; absorption and
// armor points are plain values here. Only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public abstract class class_1309 extends class_1297 {
    private float field_6215 = 20.0F;
    public float field_6211;
    public int field_6213;
    public float field_6220;
    public float field_6225;
    public float field_6229;
    public int field_6235;
    public float field_6241;
    public float field_6249;
    public float field_6251;
    public boolean field_6252;
    public float field_6259;
    public int field_6279;
    public float field_6283;
    private float absorption;
    private int armor;
    public double method_26825(class_1320 a) { return 0; }
    public Collection<class_1293> method_6026() { return new ArrayList<>(); }
    public float method_6032() { return field_6215; }
    public void method_6033(float health) { this.field_6215 = health; }

    @Override
    public void method_5773() {
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        field_6211 = field_6225;
        float f = Math.min(1.0F, (float) Math.sqrt(dx * dx + dz * dz) * 4.0F);
        field_6225 += (f - field_6225) * 0.4F;
        field_6249 += field_6225;
    }
    public class_1799 method_6047() { return null; }
    public float method_6063() { return 20.0F; }
    public float method_6067() { return absorption; }
    public void method_6073(float amount) { this.absorption = Math.max(0, amount); }
    public class_1799 method_6079() { return class_1799.field_8037; }
    public int method_6096() { return armor; }
    /** Stand-in: the armor points (the game sums them from the worn items' attributes). */
    public void setArmor(int armor) { this.armor = armor; }
    public boolean method_6113() { return false; }
    public boolean method_6115() { return false; }
    public class_1799 method_6118(class_1304 a) { return class_1799.field_8037; }
    public boolean method_6128() { return false; }
}
