// Stand-in for Minecraft 1.16.5 (intermediary names): LivingEntity. Health, absorption and armor
// points are plain values here; only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public abstract class class_1309 extends class_1297 {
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
    private float health = 20.0F;
    private float absorption;
    private int armor;
    public double method_26825(class_1320 a) { return 0; }
    public Collection<class_1293> method_6026() { return new ArrayList<>(); }
    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0, Math.min(method_6063(), health)); }
    public class_1799 method_6047() { return null; }
    public float method_6063() { return 20.0F; }
    public float method_6067() { return absorption; }
    public void method_6073(float amount) { this.absorption = Math.max(0, amount); }
    public class_1799 method_6079() { return null; }
    public int method_6096() { return armor; }
    /** Stand-in: the armor points (the game sums them from the worn items' attributes). */
    public void setArmor(int armor) { this.armor = armor; }
    public boolean method_6113() { return false; }
    public boolean method_6115() { return false; }
    public class_1799 method_6118(class_1304 a) { return null; }
    public boolean method_6128() { return false; }
}
