// Stand-in for the Hytale server (stubs/): a player's inventory, 9 hotbar and 36 storage slots.
package com.hypixel.hytale.server.core.inventory;

public class Inventory {
    private final ItemContainer hotbar = new ItemContainer(9);
    private final ItemContainer storage = new ItemContainer(36);

    public ItemContainer getHotbar() {
        return hotbar;
    }

    public ItemContainer getStorage() {
        return storage;
    }

    @Override
    public String toString() {
        return "hotbar " + hotbar + "; storage " + storage;
    }
}
