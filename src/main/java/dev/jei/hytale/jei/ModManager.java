/*
 * Groups every loaded item and block asset by namespace, taken from the asset pack that supplied
 * it, and counts how many assets each namespace has. detectMods rebuilds the shared detectedMods
 * map in three passes: it counts item IDs, then block IDs that are not also item IDs, then copies
 * names and descriptions from pack manifests onto the entries. getModList and hasThirdPartyMods
 * run detection on demand while the map is empty, and refresh forces a rebuild. isFromMod and
 * getNamespace look at a single ID and do not use the map.
 */
package dev.jei.hytale.jei;

import com.hypixel.hytale.assetstore.AssetPack;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ModManager instance;
    /**
     * Keyed by the lowercase namespace from extractNamespaceFromPack; only detectMods writes it,
     * while getModList and hasThirdPartyMods read it.
     */
    private Map<String, ModInfo> detectedMods = new HashMap<>();

    public static ModManager getInstance() {
        if (instance == null) {
            instance = new ModManager();
        }
        return instance;
    }

    /**
     * One entry per namespace. itemCount is the number of item IDs plus block IDs that are not
     * item IDs. displayName starts as the capitalized namespace and may be replaced by a manifest
     * name. description stays null unless a matching pack has a manifest.
     */
    public static class ModInfo {
        public String namespace;
        public String displayName;
        public String description;
        public int itemCount;
    }

    public void detectMods() {
        // Clearing first makes each call a full rebuild, so counts do not add up across refresh
        // calls.
        detectedMods.clear();

        Map<String, Item> items = Item.getAssetMap().getAssetMap();
        System.out.println("[ATK] ModManager.detectMods() - Starting detection...");
        System.out.println("[ATK] Item registry contains " + items.size() + " items");

        Map<String, Integer> assetCounts = new HashMap<>();
        // Each item ID counts once under its pack's namespace; an item with no pack name is
        // counted under "hytale".
        for (String itemId : items.keySet()) {
            String packName = Item.getAssetMap().getAssetPack(itemId);
            String namespace = extractNamespaceFromPack(packName);
            assetCounts.merge(namespace, 1, Integer::sum);
        }

        // Also check BlockType registry for mod blocks (they may not be in Item registry)
        try {
            Map<String, BlockType> blocks = BlockType.getAssetMap().getAssetMap();
            System.out.println("[ATK] BlockType registry contains " + blocks.size() + " blocks");

            for (String blockId : blocks.keySet()) {
                if (blockId == null) continue;

                String packName = BlockType.getAssetMap().getAssetPack(blockId);
                String namespace = extractNamespaceFromPack(packName);

                // Log non-vanilla blocks
                if (!namespace.equals("hytale")) {
                    System.out.println("[ATK] Found mod block: " + blockId + " (pack: " + packName + ", namespace: " + namespace + ")");
                }

                // Only count if not already counted from Item registry
                if (!items.containsKey(blockId)) {
                    // Example: block "Stone" that is also an item adds nothing here, while a
                    // block-only "Vine" adds one to its namespace.
                    assetCounts.merge(namespace, 1, Integer::sum);
                }
            }
        } catch (Exception e) {
            // If this pass fails, the item counts already gathered are kept and detection
            // continues with the pack passes.
            System.out.println("[ATK] Warning: Could not scan BlockType registry: " + e.getMessage());
            e.printStackTrace();
        }

        // Debug: Try to list all asset packs
        try {
            System.out.println("[ATK] Scanning AssetPacks...");
            for (AssetPack pack : AssetModule.get().getAssetPacks()) {
                System.out.println("[ATK] AssetPack found: " + pack.getName());
            }
        } catch (Exception e) {
            System.out.println("[ATK] Could not enumerate AssetPacks: " + e.getMessage());
        }

        System.out.println("[ATK] Namespaces detected: " + assetCounts.keySet());

        // Entries exist only for namespaces with at least one counted asset, so a pack that
        // contributed nothing gets no ModInfo.
        for (Map.Entry<String, Integer> entry : assetCounts.entrySet()) {
            String namespace = entry.getKey();
            ModInfo info = new ModInfo();
            info.namespace = namespace;
            info.displayName = formatModName(namespace);
            info.itemCount = entry.getValue();
            detectedMods.put(namespace, info);
            System.out.println("[ATK] Mod: " + namespace + " (" + entry.getValue() + " assets)");
        }

        // Try to find AssetPack names for proper display names
        try {
            // This pass must run after the map is filled, because it only updates existing
            // entries. Example: pack "MyMod" maps to "mymod". Its entry then takes the manifest
            // name if that name is non-empty, and otherwise keeps "Mymod".
            for (AssetPack pack : AssetModule.get().getAssetPacks()) {
                // The map is keyed by namespace, so the pack name is matched in that form.
                String namespace = extractNamespaceFromPack(pack.getName());
                // Try to match pack name to namespace
                if (detectedMods.containsKey(namespace)) {
                    ModInfo info = detectedMods.get(namespace);
                    if (pack.getManifest() != null) {
                        String manifestName = pack.getManifest().getName();
                        if (manifestName != null && !manifestName.isEmpty()) {
                            info.displayName = manifestName;
                        }
                        // The description is copied even when it is null or empty, unlike the
                        // name.
                        info.description = pack.getManifest().getDescription();
                    }
                }
            }
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * Examples: "MyMod:Core" gives "mymod", "MyMod" gives "mymod", null or "" gives "hytale".
     * Lowercasing merges pack names that differ only in case.
     */
    private String extractNamespaceFromPack(String packName) {
        if (packName == null || packName.isEmpty()) return "hytale";

        // Namespace is the part before the first ':' if present
        String namespace;
        if (packName.contains(":")) {
            namespace = packName.substring(0, packName.indexOf(':'));
        } else {
            namespace = packName;
        }

        return namespace.toLowerCase();
    }

    /**
     * Unlike extractNamespaceFromPack, the prefix is not lowercased. "MyMod:Sword" gives "MyMod";
     * an ID with no colon, or null, gives "hytale".
     */
    public String getNamespace(String itemId) {
        if (itemId == null) return "hytale";
        if (itemId.contains(":")) {
            return itemId.substring(0, itemId.indexOf(':'));
        }
        return "hytale";
    }

    /**
     * Only the first character changes: "mymod" becomes "Mymod".
     */
    private String formatModName(String namespace) {
        if (namespace == null || namespace.isEmpty()) return "Unknown";
        // Capitalize first letter
        return namespace.substring(0, 1).toUpperCase() + namespace.substring(1);
    }

    /**
     * Returns a fresh list, so sorting it leaves the map untouched, but its ModInfo objects are
     * the ones held in the map.
     */
    public List<ModInfo> getModList() {
        if (detectedMods.isEmpty()) {
            detectMods();
        }

        List<ModInfo> mods = new ArrayList<>(detectedMods.values());

        // Sort: hytale first, then alphabetically
        mods.sort((a, b) -> {
            if (a.namespace.equals("hytale")) return -1;
            if (b.namespace.equals("hytale")) return 1;
            return a.displayName.compareToIgnoreCase(b.displayName);
        });

        return mods;
    }

    /**
     * If detection finds nothing, the map stays empty and every later call runs detection again.
     */
    public boolean hasThirdPartyMods() {
        if (detectedMods.isEmpty()) {
            detectMods();
        }

        return detectedMods.keySet().stream().anyMatch(ns -> !ns.equals("hytale"));
    }

    /**
     * The first source with a pack name decides: the Item pack, then the BlockType pack, then the
     * ID prefix. Pack-based namespaces are lowercase, so a mixed-case namespace argument can match
     * only through the prefix fallback.
     */
    public boolean isFromMod(String itemId, String namespace) {
        // Check if item is from Item registry
        String packName = Item.getAssetMap().getAssetPack(itemId);
        if (packName != null) {
            return extractNamespaceFromPack(packName).equals(namespace);
        }
        // Also check BlockType registry
        packName = BlockType.getAssetMap().getAssetPack(itemId);
        if (packName != null) {
            return extractNamespaceFromPack(packName).equals(namespace);
        }
        // Fallback to ID prefix
        return getNamespace(itemId).equals(namespace);
    }

    /**
     * Same as calling detectMods directly; it replaces the cached map.
     */
    public void refresh() {
        detectMods();
    }
}
