// Stand-in for Minecraft 1.16.5 (intermediary names): InputUtil. Only what the mod uses.
package net.minecraft;

public class class_3675 {
    public static class_3675.class_306 method_15981(String a) { return null; }
    public static class_3675.class_306 method_15985(int a, int b) { return null; }
    public static boolean method_15987(long a, int b) { return false; }
    public static class class_306 {
        public String method_1441() { return null; }
        public class_3675.class_307 method_1442() { return null; }
        public int method_1444() { return 0; }
        public class_2561 method_27445() { return null; }
    }
    public enum class_307 {
        field_1668, field_1672;
        public class_3675.class_306 method_1447(int a) { return null; }
    }
}
