// Stand-in for the Hytale server (stubs/): an item asset (Items/ of a pack).
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.assetstore.AssetMap;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.ItemResourceType;

import java.util.Map;

public class Item {
    private static final AssetMap<Item> ASSET_MAP = new AssetMap<>();

    /**
     * This stub keeps a small set of item keys, fewer than the server's item asset holds; any
     * other key in an item file is dropped.
     */
    private String id;
    private String[] categories;
    private int maxStack = 100;
    private double maxDurability;
    private int itemLevel;
    private boolean consumable;
    private ItemResourceType[] resourceTypes;
    private ItemWeapon weapon;
    private ItemTool tool;
    private ItemArmor armor;
    private ItemGlider glider;
    private Map<InteractionType, String> interactions;
    private Map<String, String> interactionVars;

    public static AssetMap<Item> getAssetMap() {
        return ASSET_MAP;
    }

    public String getId() {
        return id;
    }

    public String[] getCategories() {
        return categories;
    }

    public int getMaxStack() {
        return maxStack;
    }

    public double getMaxDurability() {
        return maxDurability;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public ItemResourceType[] getResourceTypes() {
        return resourceTypes;
    }

    public ItemWeapon getWeapon() {
        return weapon;
    }

    public ItemTool getTool() {
        return tool;
    }

    public ItemArmor getArmor() {
        return armor;
    }

    public ItemGlider getGlider() {
        return glider;
    }

    public Map<InteractionType, String> getInteractions() {
        return interactions;
    }

    public Map<String, String> getInteractionVars() {
        return interactionVars;
    }
}
