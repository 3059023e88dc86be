// Stand-in for the Hytale server (stubs/): a drop list asset (Drops/ of a pack).
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetMap;
import com.hypixel.hytale.server.core.asset.type.item.config.container.ItemDropContainer;

public class ItemDropList {
    private static final AssetMap<ItemDropList> ASSET_MAP = new AssetMap<>();

    private ItemDropContainer container;

    public static AssetMap<ItemDropList> getAssetMap() {
        return ASSET_MAP;
    }

    public ItemDropContainer getContainer() {
        return container;
    }
}
