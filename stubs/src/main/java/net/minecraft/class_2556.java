// Stand-in for Minecraft 1.16.5 (intermediary names): MessageType.
package net.minecraft;

/**
 * Lookup by byte id scans the constants, giving the first for unknown bytes.
 */
public enum class_2556 {
    /** CHAT */
    field_11737((byte) 0),
    /** SYSTEM */
    field_11735((byte) 1),
    /** GAME_INFO */
    field_11733((byte) 2);

    private final byte field_11736;

    class_2556(byte id) {
        this.field_11736 = id;
    }

    public byte method_10843() {
        return field_11736;
    }

    public static class_2556 method_10842(byte id) {
        for (class_2556 type : values()) if (type.field_11736 == id) return type;
        return field_11737;
    }
}
