// Stand-in for Minecraft 1.16.5 (intermediary names): DefaultSkinHelper. Only what the mod uses.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    public static String method_4647(UUID a) { return null; }
    public static class_2960 method_4648(UUID a) { return null; }
    public static class_2960 method_4649() { return null; }
}
