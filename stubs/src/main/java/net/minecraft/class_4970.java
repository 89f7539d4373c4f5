// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractBlock. Only what the mod uses.
package net.minecraft;

public abstract class class_4970 {
    public static abstract class class_4971 {
        public class_2248 method_26204() { return null; }
        public class_2464 method_26217() { return null; }
        public class_265 method_26220(class_1922 a, class_2338 b) { return class_259.method_1073(); }
    }
}
