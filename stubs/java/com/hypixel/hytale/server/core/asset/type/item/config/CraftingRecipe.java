// Stand-in for the Hytale server (stubs/): a crafting recipe asset (Recipes/ of a pack).
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetMap;
import com.hypixel.hytale.protocol.BenchRequirement;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

public class CraftingRecipe {
    private static final AssetMap<CraftingRecipe> ASSET_MAP = new AssetMap<>();

    /**
     * Only these four recipe keys are kept, fewer than the server's recipe holds.
     */
    private String id;
    private MaterialQuantity[] input;
    private MaterialQuantity primaryOutput;
    private BenchRequirement[] benchRequirement;

    public static AssetMap<CraftingRecipe> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() {
        return id;
    }

    public MaterialQuantity[] getInput() {
        return input;
    }

    public MaterialQuantity getPrimaryOutput() {
        return primaryOutput;
    }

    public BenchRequirement[] getBenchRequirement() {
        return benchRequirement;
    }
}
