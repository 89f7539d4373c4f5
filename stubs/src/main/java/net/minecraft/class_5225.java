// Stand-in for Minecraft 1.16.5 (intermediary names): TextHandler (6 px glyphs, as class_327).
package net.minecraft;

public class class_5225 {
    public class_2583 method_30876(class_5481 text, int x) {
        class_2583[] found = {null};
        int[] at = {0};
        text.accept((index, style, codePoint) -> {
            at[0] += 6;
            if (at[0] > x) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }
}
