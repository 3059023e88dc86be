// Stand-in for the Hytale server (stubs/): one item a drop list can drop, with its quantity range.
package com.hypixel.hytale.server.core.asset.type.item.config;

public class ItemDrop {
    private String itemId;
    private int quantityMin;
    private int quantityMax;

    public String getItemId() {
        return itemId;
    }

    public int getQuantityMin() {
        return quantityMin;
    }

    public int getQuantityMax() {
        return quantityMax;
    }
}
