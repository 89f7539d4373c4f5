// Stand-in for Fabric Loader: one loaded mod.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class ModContainer {
    private final String id;
    private final String version;
    private final List<Path> paths;

    public ModContainer(String id, String version, List<Path> paths) {
        this.id = id;
        this.version = version;
        this.paths = List.copyOf(paths);
    }

    public ModMetadata getMetadata() {
        return new ModMetadata() {
            @Override public String getId() { return id; }
            // The version is a plain string here, whereas Fabric's getVersion returns a Version
            // object.
            @Override public String getVersion() { return version; }
        };
    }

    public ModOrigin getOrigin() {
        return () -> paths;
    }
}
