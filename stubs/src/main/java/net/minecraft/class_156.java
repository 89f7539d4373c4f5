// Stand-in for Minecraft 1.16.5 (intermediary names): Util. Opening a link or file prints it
// (the stand-in has no browser).
package net.minecraft;

import java.io.File;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class class_156 {
    public static final UUID field_25140 = new UUID(0L, 0L);
    private static final ExecutorService field_18035 = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    public static Executor method_18349() { return field_18035; }

    public static long method_658() { return System.nanoTime() / 1_000_000L; }

    /** The machine's system: field_1133 is Windows, field_1135 Linux (the stand-in runs on Linux). */
    public static class_156.class_158 method_668() { return class_158.field_1135; }

    public enum class_158 {
        field_1135, field_1133;

        public void method_670(String uri) { System.out.println("browser: open " + uri); }
        public void method_672(File file) { System.out.println("browser: open " + file.toURI()); }
        public void method_673(URI uri) { System.out.println("browser: open " + uri); }
    }
}
