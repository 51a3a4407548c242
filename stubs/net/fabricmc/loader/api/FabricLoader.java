// Stand-in for Fabric Loader: the game folder's config dir and the mods that are present.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public interface FabricLoader {
    static FabricLoader getInstance() { return Loaded.instance; }

    boolean isModLoaded(String id);

    Path getConfigDir();

    /** What the game set up at launch: its game folder and the ids of the mods present. */
    static void launch(Path gameDir, Set<String> modIds) {
        Loaded.instance = new FabricLoader() {
            @Override public boolean isModLoaded(String id) { return modIds.contains(id); }
            @Override public Path getConfigDir() { return gameDir.resolve("config"); }
        };
    }

    /** Holder of the loader the game launched. */
    final class Loaded {
        private static FabricLoader instance;

        private Loaded() {}
    }
}
