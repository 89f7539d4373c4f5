// Stand-in for Minecraft 1.16.5 (intermediary names): Box. Only what the mod uses.
package net.minecraft;

public class class_238 {
    public double field_1320;
    public double field_1321;
    public double field_1322;
    public double field_1323;
    public double field_1324;
    public double field_1325;
}
