/*
 * Runs before the game loads to set a Windows GPU preference for the running Java and to edit
 * options.txt and sodium-options.json in the game directory. onPreLaunch creates the config
 * directory, then on every launch calls gpu and noServerPack. Only if the marker file in config is
 * missing does it apply the sodium and options profiles and then write the marker. noServerPack
 * runs first, so options reads the file as that step left it. Every method catches all Throwables,
 * so no failure here can stop the launch.
 */
package net.quavavio.autoconnect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

/** Performance tweaks before launch: discrete GPU preference for java on Windows, removal of the
 *  server resource pack from options.txt, and (once, guarded by a marker file) fast-profile
 *  defaults for Sodium and vanilla options. */
public final class PerfPrelaunch implements PreLaunchEntrypoint {
    /**
     * Name of the marker file under config; deleting it makes the two profiles apply again on the
     * next launch.
     */
    private static final String MARK = "quavavio-perf-v1.done";

    @Override public void onPreLaunch() {
        try {
            Path game = FabricLoader.getInstance().getGameDir();
            Path config = game.resolve("config");
            // If this throws, the outer catch ends the method before gpu runs, so nothing below
            // happens on that launch.
            Files.createDirectories(config);
            gpu();
            // Runs on every launch; the option profiles below only on the first one.
            noServerPack(game.resolve("options.txt"));
            Path flag = config.resolve(MARK);
            // Any later launch stops here, so user changes made after the first run are not
            // overwritten by the profiles.
            if (Files.exists(flag)) return;
            sodium(config.resolve("sodium-options.json"));
            options(game.resolve("options.txt"));
            // The empty marker is written only after both profile calls return. Each of them
            // catches its own errors, so a profile that failed is still marked done and is not
            // retried.
            Files.write(flag, new byte[0]);
        } catch (Throwable ignored) { }
    }

    private static void gpu() {
        try {
            // A missing os.name property becomes "", so the method returns and nothing is
            // registered. The match is on the substring "win" after lower-casing with Locale.ROOT.
            if (!System.getProperty("os.name","").toLowerCase(Locale.ROOT).contains("win")) return;
            Path bin = Paths.get(System.getProperty("java.home"), "bin");
            // Each launcher binary that exists in java.home/bin gets its own registry value, keyed
            // by its absolute path.
            for (String exe : new String[]{"java.exe", "javaw.exe"}) {
                Path p = bin.resolve(exe);
                if (!Files.exists(p)) continue;
                // GpuPreference=2 (per-exe, HKCU, no admin): prefer the high-performance GPU for java.
                Process pr = new ProcessBuilder("reg", "add",
                    "HKCU\\Software\\Microsoft\\DirectX\\UserGpuPreferences",
                    "/v", p.toAbsolutePath().toString(), "/t", "REG_SZ", "/d", "GpuPreference=2;", "/f")
                    .redirectErrorStream(true).start();
                // stderr is merged into stdout and that stream is closed without being read.
                // waitFor waits at most 3 seconds per executable; on timeout it returns false and
                // the loop moves on without stopping the process.
                pr.getInputStream().close();
                pr.waitFor(3, TimeUnit.SECONDS);
            }
        } catch (Throwable ignored) { }
    }

    private static void noServerPack(Path options) {
        try {
            // The edit only happens when the resource META-INF/quavavio/res.dat can be found by
            // this class's class loader.
            if (PerfPrelaunch.class.getClassLoader().getResource("META-INF/quavavio/res.dat") == null) return;
            if (!Files.exists(options)) return;
            List<String> out = new ArrayList<>();
            boolean changed = false;
            for (String line : Files.readAllLines(options, StandardCharsets.UTF_8)) {
                // The key is the text before the first colon. A line with no colon, or one
                // starting with a colon, gets an empty key and is copied unchanged.
                int i = line.indexOf(':');
                String k = i > 0 ? line.substring(0, i) : "";
                if (k.equals("resourcePacks") || k.equals("incompatibleResourcePacks")) {
                    // This cheap substring test on the whole line means only lines that mention
                    // the pack are parsed.
                    if (line.contains("quavavio-official.zip")) {
                        // Parse the JSON array, drop ONLY the server pack entry, keep user's own.
                        JsonArray arr = new JsonParser()
                            .parse(line.substring(i + 1)).getAsJsonArray();
                        JsonArray kept = new JsonArray();
                        for (JsonElement e : arr)
                            if (!e.getAsString().contains("quavavio-official.zip")) kept.add(e);
                        // The value is written back in Gson's compact form, for example
                        // ["vanilla","file/a.zip","file/quavavio-official.zip"] becomes
                        // ["vanilla","file/a.zip"].
                        line = k + ":" + kept.toString();
                        changed = true;
                    }
                }
                out.add(line);
            }
            // The file is rewritten only when a line changed. Lines are rejoined with the platform
            // line separator.
            if (changed) Files.write(options, out, StandardCharsets.UTF_8);
        } catch (Throwable ignored) { }
    }

    /**
     * Replaces a missing value, or one that is not a JSON object, with an empty object. It returns
     * the live child object, so properties added to it land in root.
     */
    private static JsonObject section(JsonObject root, String key) {
        if (!root.has(key) || !root.get(key).isJsonObject()) root.add(key, new JsonObject());
        return root.getAsJsonObject(key);
    }

    private static void sodium(Path file) {
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // If the file does not exist, the profile starts from an empty object and the file is
            // created on write.
            JsonObject root = Files.exists(file)
                ? gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class)
                : new JsonObject();
            // fromJson returns null for empty content, which this line covers.
            if (root == null) root = new JsonObject();
            JsonObject quality = section(root, "quality");
            JsonObject advanced = section(root, "advanced");
            // Fast clouds and weather, no vignette, no clouds.
            quality.addProperty("cloud_quality", "FAST");
            quality.addProperty("weather_quality", "FAST");
            quality.addProperty("enable_vignette", false);
            quality.addProperty("enable_clouds", false);
            // Culling and vertex-format optimizations on.
            advanced.addProperty("use_vertex_array_objects", true);
            advanced.addProperty("animate_only_visible_textures", true);
            advanced.addProperty("use_entity_culling", true);
            advanced.addProperty("use_particle_culling", true);
            advanced.addProperty("use_fog_occlusion", true);
            advanced.addProperty("use_compact_vertex_format", true);
            advanced.addProperty("use_block_face_culling", true);
            advanced.addProperty("ignore_driver_blacklist", false);
            // The file is written pretty-printed; keys and sections not set above are kept as
            // read.
            Files.write(file, gson.toJson(root).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable ignored) { }
    }

    private static void options(Path file) {
        try {
            if (!Files.exists(file)) return;
            List<String> out = new ArrayList<>();
            // Keys are split on the first colon exactly as in noServerPack. Keys missing from the
            // file are never added, and unlisted keys pass through.
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int i = line.indexOf(':');
                String k = i > 0 ? line.substring(0, i) : "";
                String v = i > 0 ? line.substring(i + 1) : "";
                if (k.equals("entityShadows")) line = "entityShadows:false";
                else if (k.equals("particles")) line = "particles:2";
                else if (k.equals("renderClouds")) line = "renderClouds:false";
                else if (k.equals("biomeBlendRadius")) line = "biomeBlendRadius:0";
                else if (k.equals("mipmapLevels")) line = "mipmapLevels:0";
                else if (k.equals("graphicsMode")) line = "graphicsMode:0";
                else if (k.equals("maxFps")) line = "maxFps:260";
                else if (k.equals("renderDistance")) {
                    // Never raise a lower user setting; cap to 10.
                    try { if (Integer.parseInt(v.trim()) > 10) line = "renderDistance:10"; } catch (NumberFormatException ignored) { }
                }
                out.add(line);
            }
            // The file is written back even when no line changed.
            Files.write(file, out, StandardCharsets.UTF_8);
        } catch (Throwable ignored) { }
    }
}
