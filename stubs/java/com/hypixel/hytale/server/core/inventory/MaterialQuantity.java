// Stand-in for the Hytale server (stubs/): a recipe's input or output, an item or a resource type.
package com.hypixel.hytale.server.core.inventory;

public class MaterialQuantity {
    private String itemId;
    private String resourceTypeId;
    private int quantity;

    public String getItemId() {
        return itemId;
    }

    public String getResourceTypeId() {
        return resourceTypeId;
    }

    public int getQuantity() {
        return quantity;
    }
}
