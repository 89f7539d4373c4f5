// Stand-in launcher (in place of Fabric Loader's): reads the mod's fabric.mod.json, bootstraps the
// real Mixin, defines the game stand-ins and the mod through GameClassLoader, runs the preLaunch
// entrypoints and starts the stand-in client (standin.game.Main) on a scenario file.
// Usage: java -cp <class path> standin.launch.Launcher <scenario file>
// Settings: -Dstandin.gameDir=<dir> (default ./run); -Dstandin.sodium=false (no Sodium). HTTPS trusts
// the stand-in web server (standin.game.Web).
package standin.launch;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        trustStandInWeb();
        Path gameDir = Paths.get(System.getProperty("standin.gameDir", "run")).toAbsolutePath();
        Files.createDirectories(gameDir);

        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) urls.add(Paths.get(entry).toUri().toURL());
        }
        GameClassLoader loader = new GameClassLoader(urls.toArray(new URL[0]), Launcher.class.getClassLoader());
        StandInMixinService.loader = loader;
        FabricLoader fabric = FabricLoader.getInstance();
        fabric.setup(gameDir, loader);
        fabric.addMod(new ModContainer("minecraft", "1.16.5", List.of()), Map.of());
        fabric.addMod(new ModContainer("java", System.getProperty("java.specification.version"), List.of()), Map.of());
        fabric.addMod(new ModContainer("fabricloader", "0.14.0", List.of()), Map.of());

        MixinBootstrap.init();
        List<URL> modFiles = java.util.Collections.list(loader.findResources("fabric.mod.json"));
        for (URL url : modFiles) loadMod(url, fabric);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.setTransformer(StandInMixinService.transformerFactory.createTransformer());

        Thread.currentThread().setContextClassLoader(loader);
        for (PreLaunchEntrypoint entry : fabric.getEntrypoints("preLaunch", PreLaunchEntrypoint.class)) {
            entry.onPreLaunch();
        }
        Class.forName("standin.game.Main", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** HTTPS in the game trusts the stand-in web server's certificate (standin/web.p12). */
    private static void trustStandInWeb() throws Exception {
        java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Launcher.class.getResourceAsStream("/standin/web.p12")) {
            store.load(in, "standin".toCharArray());
        }
        javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        javax.net.ssl.SSLContext.setDefault(context);
    }

    private static void loadMod(URL url, FabricLoader fabric) throws Exception {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    classes.add(c.isJsonObject() ? c.getAsJsonObject().get("value").getAsString() : c.getAsString());
                }
                entrypoints.put(e.getKey(), classes);
            }
        }
        String s = url.toString();
        String base = s.substring(0, s.length() - "fabric.mod.json".length());
        Path origin = base.startsWith("jar:") ? Paths.get(new URL(base.substring(4, base.indexOf("!/"))).toURI())
            : Paths.get(new URL(base).toURI());
        fabric.addMod(new ModContainer(json.get("id").getAsString(), json.get("version").getAsString(), List.of(origin)), entrypoints);
        if (json.has("mixins")) {
            for (JsonElement m : json.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(m.isJsonObject() ? m.getAsJsonObject().get("config").getAsString() : m.getAsString());
            }
        }
    }
}
