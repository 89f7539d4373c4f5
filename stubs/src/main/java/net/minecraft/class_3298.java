// Stand-in for Minecraft 1.16.5 (intermediary names): Resource. Only what the mod uses.
package net.minecraft;

import java.io.Closeable;
import java.io.InputStream;

public interface class_3298 extends Closeable {
    default InputStream method_14482() { return null; }
}
