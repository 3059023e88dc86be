// Stand-in for the Hytale server (stubs/): an asset pack's manifest.json.
package com.hypixel.hytale.assetstore;

public class AssetPackManifest {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
