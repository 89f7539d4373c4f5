// Stand-in for Minecraft 1.16.5 (intermediary names): GameOptions. Only what the mod uses.
package net.minecraft;

public class class_315 {
    public class_304 field_1822;
    public double field_1826;
    public class_304 field_1831;
    public class_304[] field_1839;
    public boolean field_1842;
    public class_304 field_1845;
    public class_304[] field_1852;
    public boolean field_1857;
    public boolean field_1866;
    public class_304 field_1869;
    public class_304 field_1871;
    public double field_18726;
    public class_304 field_1886;
    public class_304 field_1890;
    public class_4061 field_1895;
    public class_304 field_1904;
    public class_304 field_1907;
    public double field_1908;
    public boolean field_1911;
    public boolean field_1914;
    public double field_23932;
    public float method_1630(class_3419 a) { return 0; }
    public void method_1640() {}
    public void method_1641(class_304 a, class_3675.class_306 b) {}
    public void method_31043(class_5498 a) {}
    public class_5498 method_31044() { return null; }
}
