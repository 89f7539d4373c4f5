// Stand-in for Minecraft 1.16.5 (intermediary names): NarratorMode (off, all, chat, system).
package net.minecraft;

public enum class_4065 {
    field_18176(0, "options.narrator.off"), field_18177(1, "options.narrator.all"),
    field_18178(2, "options.narrator.chat"), field_18179(3, "options.narrator.system");

    private final int field_18181;
    private final class_2561 field_24212;

    class_4065(int id, String name) {
        this.field_18181 = id;
        this.field_24212 = new class_2588(name);
    }

    public int method_18509() { return field_18181; }
    public class_2561 method_18511() { return field_24212; }
    public static class_4065 method_18510(int id) { return values()[Math.floorMod(id, values().length)]; }
}
