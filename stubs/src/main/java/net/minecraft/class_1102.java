// Stand-in for Minecraft 1.16.5 (intermediary names): AbstractSoundInstance. Only what the mod uses.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 field_5448;
    public float field_5442;

    protected class_1102(class_2960 id, class_3419 category) {
        this.field_5448 = id;
    }

    protected class_1102(class_3414 sound, class_3419 category) {
        this(sound == null ? null : sound.method_14833(), category);
    }

    public class_2960 method_4775() { return field_5448; }
}
