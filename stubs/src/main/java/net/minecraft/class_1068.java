// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultSkinHelper (Steve or Alex by UUID).
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final class_2960 field_5300 = new class_2960("textures/entity/steve.png");
    private static final class_2960 field_5301 = new class_2960("textures/entity/alex.png");

    public static class_2960 method_4649() { return field_5300; }

    public static class_2960 method_4648(UUID uuid) { return (uuid.hashCode() & 1) == 1 ? field_5301 : field_5300; }

    public static String method_4647(UUID uuid) { return (uuid.hashCode() & 1) == 1 ? "slim" : "default"; }
}
