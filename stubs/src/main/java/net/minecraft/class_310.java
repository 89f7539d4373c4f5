// Stand-in for Minecraft 1.16.5 (intermediary names): MinecraftClient. Only what the mod uses.
package net.minecraft;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public class class_310 extends class_1255<Runnable> {
    public class_638 field_1687;
    public class_315 field_1690;
    public class_1297 field_1692;
    public File field_1697;
    public class_1041 field_1704;
    public class_329 field_1705;
    public class_746 field_1724;
    public class_312 field_1729;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_761 field_1769;
    public String field_1770;
    public class_327 field_1772;
    public class_757 field_1773;
    public class_309 field_1774;
    public class_3300 method_1478() { return null; }
    public class_918 method_1480() { return null; }
    public class_1144 method_1483() { return null; }
    public boolean method_1493() { return false; }
    public boolean method_1496() { return false; }
    public void method_1507(class_437 a) {}
    public class_1066 method_1516() { return null; }
    public class_3283 method_1520() { return null; }
    public CompletableFuture<Void> method_1521() { return null; }
    public class_276 method_1522() { return null; }
    public class_1060 method_1531() { return null; }
    public class_776 method_1541() { return null; }
    public boolean method_1542() { return false; }
    public class_320 method_1548() { return null; }
    public static class_310 method_1551() { return null; }
    public class_1092 method_1554() { return null; }
    public class_642 method_1558() { return null; }
    public class_898 method_1561() { return null; }
    public class_634 method_1562() { return null; }
    public class_374 method_1566() { return null; }
    public boolean method_1569() { return false; }
    public boolean method_1573() { return false; }
    public void method_1574() {}
    public class_1071 method_1582() { return null; }
    public void method_1584(class_642 a) {}
    public void method_1592() {}
    public void method_18096(class_437 a) {}
    public void method_18099() {}
    public class_4074 method_18505() { return null; }
    public class_4071 method_18506() { return null; }
    public class_1041 method_22683() { return null; }
    public class_4599 method_22940() { return null; }
    public String method_24287() { return null; }
    public boolean method_29043() { return false; }
    public boolean method_29044() { return false; }
}
