// Stand-in for the Hytale server (stubs/): where a role's builder was read from.
package com.hypixel.hytale.server.npc.asset.builder;

import java.nio.file.Path;

public class BuilderInfo {
    private final Path path;

    public BuilderInfo(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
