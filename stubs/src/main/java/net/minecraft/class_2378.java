// Stand-in for Minecraft 1.16.5 (intermediary names): Registry. Only what the mod uses.
package net.minecraft;

public abstract class class_2378<T> {
    public static final class_2378<class_2396<?>> field_11141 = null;
    public static final class_2348<class_1792> field_11142 = null;
    public static final class_2348<class_2248> field_11146 = new class_2348<>(class_2248::new);

    static {
        field_11146.add(new class_2960("minecraft", "air"), class_2246.field_10124);
        field_11146.add(new class_2960("minecraft", "stone"), class_2246.field_10340);
    }
    public static final class_2378<class_3414> field_11156 = null;
    public class_2960 method_10221(T a) { return null; }
    public T method_10223(class_2960 a) { return null; }
}
