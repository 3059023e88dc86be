// Stand-in for the Hytale server (stubs/): the loaded assets of one type by id, and the pack
// each id came from.
package com.hypixel.hytale.assetstore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssetMap<T> {
    private final Map<String, T> assets = new LinkedHashMap<>();
    private final Map<String, String> packs = new HashMap<>();

    public Map<String, T> getAssetMap() {
        return assets;
    }

    public T getAsset(String id) {
        return assets.get(id);
    }

    public String getAssetPack(String id) {
        return packs.get(id);
    }

    public void put(String id, T asset, String pack) {
        assets.put(id, asset);
        packs.put(id, pack);
    }

    public void clear() {
        assets.clear();
        packs.clear();
    }
}
