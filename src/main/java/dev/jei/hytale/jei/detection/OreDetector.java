/*
 * Reads a JSON list of ore entries from a classpath resource, once and on first use, and indexes
 * it by variant item ID so callers can ask which mining sources yield an item. Every public query
 * goes through ensureLoaded, which runs the synchronized loadOreData. Every exit path of that load
 * sets the loaded flag, including a missing file, a missing array or a parse error, so a failed
 * load is not retried until reload clears the flag and the map. Each ore entry's Y range, rarity
 * and zones become one details string, shared by the ItemSource made for each of its variants.
 * Stored keys and queried IDs pass through the same normalization, so lookups ignore a namespace
 * prefix and letter case.
 */
package dev.jei.hytale.jei.detection;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jei.hytale.jei.ItemSourceManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads ore sources from /Common/Config/ore_data.json
 * and provides ore info to ItemSourceManager
 */
public class OreDetector {
    
    /**
     * Shared instance, created lazily by getInstance; the private constructor leaves that method
     * as the only way to get one.
     */
    private static OreDetector instance;
    
    // Map of variant item ID -> list of ore sources
    private final Map<String, List<ItemSourceManager.ItemSource>> itemToOreSources = new ConcurrentHashMap<>();
    /**
     * Volatile so the lock-free check in ensureLoaded sees a true value written inside the
     * synchronized loadOreData.
     */
    private volatile boolean loaded = false;
    
    // Config path
    private static final String CONFIG_PATH = "/Common/Config/ore_data.json";
    
    private OreDetector() {}
    
    public static OreDetector getInstance() {
        if (instance == null) {
            instance = new OreDetector();
        }
        return instance;
    }
    
    /**
     * Get all ore sources for a variant item ID
     */
    public List<ItemSourceManager.ItemSource> getSourcesForItem(String itemId) {
        ensureLoaded();
        
        // Normalize item ID
        String normalizedId = normalizeItemId(itemId);
        
        // An ID with no entry gets an immutable empty list rather than null, so callers can
        // iterate without a check.
        return itemToOreSources.getOrDefault(normalizedId, Collections.emptyList());
    }
    
    /**
     * Check if an item ID is an ore variant
     */
    public boolean isOre(String itemId) {
        ensureLoaded();
        String normalizedId = normalizeItemId(itemId);
        return itemToOreSources.containsKey(normalizedId);
    }
    
    /**
     * Get all loaded ore variant IDs
     */
    public Set<String> getAllOreIds() {
        ensureLoaded();
        // The set is a read-only view of the live key set, so a later reload changes what it
        // shows, but callers cannot add or remove keys through it.
        return Collections.unmodifiableSet(itemToOreSources.keySet());
    }
    
    /**
     * Ensure ore data is loaded
     */
    private void ensureLoaded() {
        // Fast path with no lock; loadOreData checks the flag again under its lock, so callers
        // racing on first use trigger only one load.
        if (!loaded) {
            loadOreData();
        }
    }
    
    /**
     * Load ore data from config file
     */
    public synchronized void loadOreData() {
        if (loaded) return;
        
        System.out.println("[ATK] OreDetector: Loading ore data from " + CONFIG_PATH);
        
        try (InputStream is = getClass().getResourceAsStream(CONFIG_PATH)) {
            if (is == null) {
                System.err.println("[ATK] OreDetector: Could not find ore_data.json at " + CONFIG_PATH);
                loaded = true;
                return;
            }
            
            InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            // Throws if the content is not a JSON object; the catch below logs the error and still
            // marks the data as loaded.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            
            // Parse ores array
            JsonArray oresArray = root.getAsJsonArray("ores");
            if (oresArray == null) {
                System.err.println("[ATK] OreDetector: No 'ores' array found in ore_data.json");
                loaded = true;
                return;
            }
            
            int oreCount = 0;
            int variantCount = 0;
            
            for (JsonElement oreElement : oresArray) {
                // A non-object element throws and ends the loop early, but entries already added
                // stay in the map.
                JsonObject oreObj = oreElement.getAsJsonObject();
                
                // Get base ore info
                getStringOrNull(oreObj, "baseId");
                // Missing bounds default to 0 and 128, so an entry with neither field reads "Y:
                // 0-128".
                int minY = oreObj.has("minY") ? oreObj.get("minY").getAsInt() : 0;
                int maxY = oreObj.has("maxY") ? oreObj.get("maxY").getAsInt() : 128;
                String rarity = getStringOrNull(oreObj, "rarity");
                String description = getStringOrNull(oreObj, "description");
                
                // Build zones string
                List<String> zones = new ArrayList<>();
                if (oreObj.has("zones")) {
                    JsonArray zonesArray = oreObj.getAsJsonArray("zones");
                    for (JsonElement zoneEl : zonesArray) {
                        zones.add(zoneEl.getAsString());
                    }
                }
                
                // Built once per ore entry and shared by every variant listed under it.
                String details = buildDetailsString(minY, maxY, rarity, zones);
                
                // Process variants
                if (oreObj.has("variants")) {
                    JsonArray variantsArray = oreObj.getAsJsonArray("variants");
                    for (JsonElement variantEl : variantsArray) {
                        String variantId = variantEl.getAsString();
                        // Stored under the same normalized form that the lookup methods apply to
                        // their argument.
                        String normalizedVariantId = normalizeItemId(variantId);
                        
                        // Create ItemSource for this variant
                        ItemSourceManager.ItemSource source = new ItemSourceManager.ItemSource(
                            ItemSourceManager.SourceType.MINING,
                            description != null ? description : "Found underground",
                            details
                        );
                        
                        // Add to map
                        itemToOreSources.computeIfAbsent(normalizedVariantId, k -> new ArrayList<>())
                                        .add(source);
                        // Counts listings, not distinct IDs: a variant listed under two ore
                        // entries gets two sources and adds two here.
                        variantCount++;
                    }
                }
                
                oreCount++;
            }
            
            loaded = true;
            System.out.println("[ATK] OreDetector: Loaded " + oreCount + " ore types with " + variantCount + " total variants");
            
        } catch (Exception e) {
            System.err.println("[ATK] OreDetector: Error loading ore data: " + e.getMessage());
            e.printStackTrace();
            loaded = true;
        }
    }
    
    /**
     * Build details string from ore data
     */
    private String buildDetailsString(int minY, int maxY, String rarity, List<String> zones) {
        // Example: minY 10, maxY 40, rarity "very_rare" and zones ["North", "South"] give "Y:
        // 10-40, Very Rare in North, South"; with no rarity and no zones the result is just "Y:
        // 10-40".
        StringBuilder sb = new StringBuilder();
        
        // Y-level range
        sb.append("Y: ").append(minY).append("-").append(maxY);
        
        // Rarity
        if (rarity != null && !rarity.isEmpty()) {
            sb.append(", ");
            // Capitalize rarity
            String formattedRarity;
            switch (rarity.toLowerCase()) {
                case "common": formattedRarity = "Common"; break;
                case "uncommon": formattedRarity = "Uncommon"; break;
                case "rare": formattedRarity = "Rare"; break;
                case "very_rare": formattedRarity = "Very Rare"; break;
                // Unknown rarities get only their first letter uppercased and the rest lowercased,
                // so "ultra_rare" becomes "Ultra_rare".
                default: formattedRarity = capitalize(rarity);
            }
            sb.append(formattedRarity);
        }
        
        // Zones
        if (!zones.isEmpty()) {
            sb.append(" in ");
            sb.append(String.join(", ", zones));
        }
        
        return sb.toString();
    }
    
    /**
     * Normalize item ID - handle both short names and full IDs
     */
    private String normalizeItemId(String itemId) {
        // A null ID becomes the empty key instead of throwing.
        if (itemId == null) return "";
        
        // If it contains :, extract the item name
        // e.g., "Blocks:Rock_Aluminum_Stone" -> "Rock_Aluminum_Stone"
        if (itemId.contains(":")) {
            // Keeps everything after the first colon, so "a:b:c" becomes "b:c".
            itemId = itemId.substring(itemId.indexOf(':') + 1);
        }
        
        return itemId.toLowerCase();
    }
    
    /**
     * Get string value or null
     */
    private String getStringOrNull(JsonObject obj, String key) {
        // A JSON null counts as absent; an array or object value makes getAsString throw.
        if (obj.has(key) && !obj.get(key).isJsonNull()) {
            return obj.get(key).getAsString();
        }
        return null;
    }
    
    /**
     * Capitalize first letter
     */
    private String capitalize(String str) {
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }
    
    /**
     * Force reload of ore data
     */
    public void reload() {
        // Both the flag and the map are reset so the load rebuilds every list from scratch instead
        // of appending duplicate sources to the old ones.
        loaded = false;
        itemToOreSources.clear();
        loadOreData();
    }
}
