// Stand-in for the Hytale server (stubs/): one asset pack, a folder of the assets folder.
package com.hypixel.hytale.assetstore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class AssetPack {
    private final Path root;
    private final AssetPackManifest manifest;

    public AssetPack(Path root, AssetPackManifest manifest) {
        this.root = root;
        this.manifest = manifest;
    }

    /** The folder's name. */
    public String getName() {
        return root.getFileName().toString();
    }

    public AssetPackManifest getManifest() {
        return manifest;
    }

    /** The files of one asset folder by asset id (the file name less the suffix), sorted. */
    public Map<String, Path> getFiles(String folder, String suffix) throws IOException {
        Map<String, Path> files = new LinkedHashMap<>();
        Path dir = root.resolve(folder);
        if (Files.isDirectory(dir)) {
            try (Stream<Path> list = Files.list(dir)) {
                List<Path> sorted = list.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().toList();
                for (Path file : sorted) {
                    String name = file.getFileName().toString();
                    files.put(name.substring(0, name.length() - suffix.length()), file);
                }
            }
        }
        return files;
    }
}
