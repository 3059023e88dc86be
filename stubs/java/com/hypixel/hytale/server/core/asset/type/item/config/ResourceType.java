// Stand-in for the Hytale server (stubs/): a resource type asset (ResourceTypes/ of a pack).
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetMap;

public class ResourceType {
    private static final AssetMap<ResourceType> ASSET_MAP = new AssetMap<>();

    private String name;

    public static AssetMap<ResourceType> getAssetMap() {
        return ASSET_MAP;
    }

    public String getName() {
        return name;
    }
}
