// Stand-in for Minecraft 1.16.5 (intermediary names): Window. Only what the mod uses.
package net.minecraft;

import java.io.InputStream;

public class class_1041 {
    public int field_5182;
    public int field_5197;
    public void method_24286(String a) {}
    public int method_4476(int a, boolean b) { return 0; }
    public int method_4486() { return 0; }
    public int method_4489() { return 0; }
    public long method_4490() { return 0; }
    public void method_4491(InputStream a, InputStream b) {}
    public double method_4495() { return 0; }
    public boolean method_4498() { return false; }
    public void method_4500() {}
    public int method_4502() { return 0; }
    public int method_4506() { return 0; }
}
