// Stand-in for Minecraft 1.16.5 (intermediary names): TextRenderer. Every glyph is 6 px wide (5
// px + 1 px spacing, like most of the game's font) and 9 px high; drawn texts are recorded for
// the stand-in's readout instead of being rasterized (a text drawn in the world on a backdrop is
// recorded with the backdrop's colour).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import standin.game.Readout;

public class class_327 {
    public final int field_2000 = 9;
    private final class_5225 handler = new class_5225();

    static void record(class_5481 text) {
        Readout.text(string(text));
    }

    private static String string(class_5481 text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> { out.appendCodePoint(codePoint); return true; });
        return out.toString();
    }

    /** Reports the text in its colour and where it lands: the matrix stack's translation and scale applied to (x, y). */
    private static void record(class_4587 matrices, String text, float x, float y, int color) {
        Readout.text(text, color);
        class_1159 m = matrices.method_23760().method_23761();
        Readout.place(text, m.tx + x * m.sx, m.ty + y * m.sy);
    }

    public int method_1729(class_4587 matrices, String text, float x, float y, int color) {
        record(matrices, class_124.method_539(text), x, y, color);
        return (int) x + method_1727(text);
    }

    public int method_1720(class_4587 matrices, String text, float x, float y, int color) {
        // Returns the same end x as the plain draw; the game's shadowed draw returns one more to
        // cover the shadow.
        return method_1729(matrices, text, x, y, color);
    }

    public int method_30883(class_4587 matrices, class_2561 text, float x, float y, int color) {
        record(matrices, text.getString(), x, y, color);
        return (int) x + method_27525(text);
    }

    public int method_30881(class_4587 matrices, class_2561 text, float x, float y, int color) {
        return method_30883(matrices, text, x, y, color);
    }

    public int method_27528(class_4587 matrices, class_5481 text, float x, float y, int color) {
        record(matrices, string(text), x, y, color);
        return (int) x + method_30880(text);
    }

    public int method_27517(class_4587 matrices, class_5481 text, float x, float y, int color) {
        return method_27528(matrices, text, x, y, color);
    }

    public int method_27521(String text, float x, float y, int color, boolean shadow, class_1159 matrix,
            class_4597 vertexConsumers, boolean seeThrough, int backgroundColor, int light) {
        Readout.text(class_124.method_539(text), color);
        return (int) x + method_1727(text);
    }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, class_1159 matrix,
            class_4597 vertexConsumers, boolean seeThrough, int backgroundColor, int light) {
        Readout.text(text.getString() + (backgroundColor != 0 ? String.format(" [backdrop #%08x]", backgroundColor) : ""), color);
        return (int) x + method_27525(text);
    }

    public int method_1727(String text) {
        return text == null ? 0 : class_124.method_539(text).codePointCount(0, class_124.method_539(text).length()) * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> { width[0] += 6; return true; });
        return width[0];
    }

    public String method_27523(String text, int width) {
        int chars = Math.max(0, width / 6);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /** Wraps on spaces to lines at most width px wide, each line keeping its styles. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        List<Object[]> line = new ArrayList<>();
        int[] used = {0};
        int max = Math.max(1, width / 6);
        text.method_27658((style, part) -> {
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                // Breaks at the glyph that reaches the limit even mid-word, dropping only a space
                // or newline found there; the game breaks at the last space that fits.
                if (c == '\n' || used[0] >= max) {
                    lines.add(ordered(new ArrayList<>(line)));
                    line.clear();
                    used[0] = 0;
                    if (c == '\n' || c == ' ') continue;
                }
                line.add(new Object[] {style, (int) c});
                used[0]++;
            }
            return Optional.empty();
        }, class_2583.field_24360);
        if (!line.isEmpty() || lines.isEmpty()) lines.add(ordered(line));
        return lines;
    }

    private static class_5481 ordered(List<Object[]> glyphs) {
        return visitor -> {
            for (int i = 0; i < glyphs.size(); i++) {
                if (!visitor.accept(i, (class_2583) glyphs.get(i)[0], (Integer) glyphs.get(i)[1])) return false;
            }
            return true;
        };
    }

    public class_5225 method_27527() {
        return handler;
    }
}
