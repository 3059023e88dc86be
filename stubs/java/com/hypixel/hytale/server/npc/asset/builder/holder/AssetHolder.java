// Stand-in for the Hytale server (stubs/): a builder field that names an asset.
package com.hypixel.hytale.server.npc.asset.builder.holder;

import com.hypixel.hytale.server.npc.util.expression.ExecutionContext;

public class AssetHolder {
    private final String assetId;

    public AssetHolder(String assetId) {
        this.assetId = assetId;
    }

    public Object rawGet(ExecutionContext context) {
        return assetId;
    }

    public Object get(ExecutionContext context) {
        return assetId;
    }
}
