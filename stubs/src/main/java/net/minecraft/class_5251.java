// Stand-in for Minecraft 1.16.5 (intermediary names): TextColor. Only what the mod uses.
package net.minecraft;

public class class_5251 {
    private final int field_24364;
    private final class_124 field_24365;

    private class_5251(int rgb) {
        this(rgb, null);
    }

    private class_5251(int rgb, class_124 formatting) {
        this.field_24364 = rgb & 0xFFFFFF;
        this.field_24365 = formatting;
    }

    public int method_27716() {
        return field_24364;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }

    public static class_5251 method_27718(class_124 formatting) {
        return formatting.method_543() ? new class_5251(formatting.method_532(), formatting) : null;
    }

    public static class_5251 method_27719(String name) {
        if (name.startsWith("#")) {
            try {
                return new class_5251(Integer.parseInt(name.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (class_124 f : class_124.values()) {
            if (f.name().equals(name) || f.method_543() && f.toString().equals(name)) return method_27718(f);
        }
        return null;
    }

    /** As in the game: a named colour gives its name (here the formatting's), any other "#RRGGBB". */
    @Override
    public String toString() {
        // Gives RED here; the game gives the lower-case name, red.
        return field_24365 != null ? field_24365.name() : String.format("#%06X", field_24364);
    }

    @Override
    public boolean equals(Object o) {
        // Compares only RGB, so named red equals #FF5555; the game also compares the name.
        return o instanceof class_5251 && ((class_5251) o).field_24364 == field_24364;
    }

    @Override
    public int hashCode() {
        return field_24364;
    }
}
