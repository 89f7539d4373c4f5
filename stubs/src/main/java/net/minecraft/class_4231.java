// Stand-in for Minecraft 1.16.5 (intermediary names): StaticSound. Only what the mod uses.
package net.minecraft;

import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

public class class_4231 {
    public class_4231(ByteBuffer a, AudioFormat b) { }
}
