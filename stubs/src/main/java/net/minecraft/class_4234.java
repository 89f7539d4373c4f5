// Stand-in for Minecraft 1.16.5 (intermediary names): AudioStream. Only what the mod uses.
package net.minecraft;

import java.io.Closeable;
import javax.sound.sampled.AudioFormat;

public interface class_4234 extends Closeable {
    default AudioFormat method_19719() { return null; }
}
