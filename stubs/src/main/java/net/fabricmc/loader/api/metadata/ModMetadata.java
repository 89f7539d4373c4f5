// Stand-in for Fabric Loader: a mod's metadata (id and version only).
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();

    String getVersion();
}
