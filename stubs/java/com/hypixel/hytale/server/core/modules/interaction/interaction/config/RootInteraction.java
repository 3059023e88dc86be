// Stand-in for the Hytale server (stubs/): a root interaction asset (RootInteractions/ of a pack),
// the chain of interactions an item slot runs.
package com.hypixel.hytale.server.core.modules.interaction.interaction.config;

import com.google.gson.annotations.SerializedName;
import com.hypixel.hytale.assetstore.AssetMap;

public class RootInteraction {
    private static final AssetMap<RootInteraction> ASSET_MAP = new AssetMap<>();

    @SerializedName("Interactions")
    private String[] interactionIds;

    public static AssetMap<RootInteraction> getAssetMap() {
        return ASSET_MAP;
    }

    public String[] getInteractionIds() {
        return interactionIds;
    }
}
