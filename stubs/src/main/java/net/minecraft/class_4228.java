// Stand-in for Minecraft 1.16.5 (intermediary names): OggAudioStream. Only what the mod uses.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class class_4228 implements class_4234 {
    public class_4228(InputStream a) { }
    public ByteBuffer method_19721() { return null; }
    public void close() throws IOException {}
}
