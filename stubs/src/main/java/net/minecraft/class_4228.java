// Stand-in for Minecraft 1.16.5 (intermediary names): OggAudioStream. The stand-in has no Vorbis
// decoder: getBuffer() gives the stream's bytes as they are.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

public class class_4228 implements class_4234 {
    private final InputStream field_18909;

    public class_4228(InputStream a) { this.field_18909 = a; }

    public ByteBuffer method_19721() throws IOException { return ByteBuffer.wrap(field_18909.readAllBytes()); }

    @Override
    public AudioFormat method_19719() { return new AudioFormat(44100.0F, 16, 1, true, false); }

    public void close() throws IOException { field_18909.close(); }
}
