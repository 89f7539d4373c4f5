// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractBlock. A state of air is invisible and
// has no collision; every other block is a full cube drawn as a model.
package net.minecraft;

public abstract class class_4970 {
    public static abstract class class_4971 {
        public class_2248 method_26204() { return null; }

        public class_2464 method_26217() { return method_26204() == class_2246.field_10124 ? class_2464.field_11455 : class_2464.field_11458; }

        public class_265 method_26220(class_1922 a, class_2338 b) {
            return method_26204() == class_2246.field_10124 ? class_259.method_1073() : new class_265(new class_238(0, 0, 0, 1, 1, 1)) {};
        }
    }
}
