// Stand-in for Minecraft 1.16.5 (intermediary names): NativeImage. Only what the mod uses.
package net.minecraft;

import java.io.InputStream;

public class class_1011 implements AutoCloseable {
    public class_1011(int a, int b, boolean c) { }
    public void method_4305(int a, int b, int c) {}
    public int method_4307() { return 0; }
    public static class_1011 method_4309(InputStream a) { return null; }
    public int method_4315(int a, int b) { return 0; }
    public int method_4323() { return 0; }
    public void close() {}
}
