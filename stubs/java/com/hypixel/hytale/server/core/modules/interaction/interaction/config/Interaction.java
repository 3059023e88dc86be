// Stand-in for the Hytale server (stubs/): an interaction asset (Interactions/ of a pack); the
// Type "DamageEntity" makes a DamageEntityInteraction, other types a plain one.
package com.hypixel.hytale.server.core.modules.interaction.interaction.config;

import com.hypixel.hytale.assetstore.AssetMap;

public class Interaction {
    private static final AssetMap<Interaction> ASSET_MAP = new AssetMap<>();

    public static AssetMap<Interaction> getAssetMap() {
        return ASSET_MAP;
    }
}
