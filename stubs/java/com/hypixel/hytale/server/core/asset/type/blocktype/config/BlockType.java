// Stand-in for the Hytale server (stubs/): a block type asset (BlockTypes/ of a pack).
package com.hypixel.hytale.server.core.asset.type.blocktype.config;

import com.hypixel.hytale.assetstore.AssetMap;

public class BlockType {
    private static final AssetMap<BlockType> ASSET_MAP = new AssetMap<>();

    public static AssetMap<BlockType> getAssetMap() {
        return ASSET_MAP;
    }
}
