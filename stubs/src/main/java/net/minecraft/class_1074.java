// Stand-in for Minecraft 1.16.5 (intermediary names): I18n. Only what the mod uses.
package net.minecraft;

public class class_1074 {
    public static String method_4662(String key, Object... args) {
        return new class_2588(key, args).getString();
    }
}
