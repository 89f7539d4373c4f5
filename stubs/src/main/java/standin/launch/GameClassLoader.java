// Stand-in launcher: the child-first class loader that defines the game stand-ins and the mod,
// passing every class through the Mixin transformer. With -Dstandin.sodium=false it hides the
// Sodium stand-in (me.jellysquid.*), as a game without Sodium installed.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameClassLoader extends URLClassLoader {
    /** Loaded by the parent: the JDK, the libraries and the launcher itself. */
    private static final String[] SHARED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.", "org.spongepowered.",
        "org.objectweb.asm.", "org.apache.logging.", "com.google.", "org.lwjgl.", "io.netty.",
        "net.fabricmc.", "standin.launch.", "org.junit.", "org.opentest4j.", "org.apiguardian."
    };

    static {
        registerAsParallelCapable();
    }

    /** The Sodium stand-in's classes, hidden with -Dstandin.sodium=false. */
    private static final boolean SODIUM = !"false".equals(System.getProperty("standin.sodium"));

    private IMixinTransformer transformer;

    public GameClassLoader(URL[] urls, ClassLoader parent) {
        super("game", urls, parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    static boolean shared(String name) {
        for (String prefix : SHARED) if (name.startsWith(prefix)) return true;
        return false;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** The class file as it is on the class path, before any transformation. */
    byte[] originalBytes(String name) throws IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (shared(name)) return super.loadClass(name, resolve);
        if (!SODIUM && name.startsWith("me.jellysquid.")) throw new ClassNotFoundException(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = define(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        byte[] bytes;
        try {
            bytes = originalBytes(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (transformer != null) {
            bytes = bytes != null ? transformer.transformClassBytes(name, name, bytes)
                : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
        }
        if (bytes == null) throw new ClassNotFoundException(name);
        int dot = name.lastIndexOf('.');
        if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
            try {
                definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
            } catch (IllegalArgumentException ignored) {
            }
        }
        CodeSource source = null;
        if (url != null) {
            try {
                String s = url.toString();
                source = new CodeSource(new URL(s.substring(0, s.length() - path.length())), (Certificate[]) null);
            } catch (IOException ignored) {
            }
        }
        return defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(source, null, this, null));
    }
}
