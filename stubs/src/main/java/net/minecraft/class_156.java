// Stand-in for Minecraft 1.16.5 (intermediary names): Util. Only what the mod uses.
package net.minecraft;

import java.io.File;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.Executor;

public class class_156 {
    public static final UUID field_25140 = new UUID(0L, 0L);
    public static Executor method_18349() { return null; }
    public static long method_658() { return 0; }
    public static class_156.class_158 method_668() { return null; }
    public enum class_158 {
        field_1133;
        public void method_670(String a) {}
        public void method_672(File a) {}
        public void method_673(URI a) {}
    }
}
