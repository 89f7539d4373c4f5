// Stand-in for Fabric Loader: the loader API the mod and the stand-in host call. The launcher
// (standin.launch.Launcher) fills it in before any entrypoint runs.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir;
    private ClassLoader classLoader;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Called once by the launcher. */
    public void setup(Path gameDir, ClassLoader classLoader) {
        this.gameDir = gameDir;
        this.classLoader = classLoader;
    }

    public void addMod(ModContainer mod, Map<String, List<String>> modEntrypoints) {
        mods.put(mod.getMetadata().getId(), mod);
        modEntrypoints.forEach((key, classes) -> entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).addAll(classes));
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    /** Instantiates the entrypoint classes of every mod under key, through the game's class loader. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            try {
                out.add(type.cast(Class.forName(name, true, classLoader).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return out;
    }
}
