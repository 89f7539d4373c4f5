// Stand-in for Minecraft 1.16.5 (intermediary names): ModelIdentifier. Only what the mod uses.
package net.minecraft;

public class class_1091 extends class_2960 {
    private final String field_5406;

    public class_1091(class_2960 a, String b) {
        super(a.method_12836(), a.method_12832());
        this.field_5406 = b;
    }

    public class_1091(String id) {
        super(id.contains("#") ? id.substring(0, id.indexOf('#')) : id);
        this.field_5406 = id.contains("#") ? id.substring(id.indexOf('#') + 1) : "normal";
    }

    @Override
    public String toString() { return super.toString() + "#" + field_5406; }
}
