// Stand-in for Minecraft 1.16.5 (intermediary names): StaticSound (a loaded sound's samples).
package net.minecraft;

import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

public class class_4231 {
    private final ByteBuffer field_18937;

    public class_4231(ByteBuffer a, AudioFormat b) { this.field_18937 = a; }

    /** Stand-in readout: how many bytes the sound holds. */
    public int size() { return field_18937 == null ? 0 : field_18937.remaining(); }
}
