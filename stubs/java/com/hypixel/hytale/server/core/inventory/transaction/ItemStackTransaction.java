// Stand-in for the Hytale server (stubs/): the outcome of adding a stack to a container.
package com.hypixel.hytale.server.core.inventory.transaction;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class ItemStackTransaction {
    private final ItemStack remainder;

    public ItemStackTransaction(ItemStack remainder) {
        this.remainder = remainder;
    }

    /** True when the whole stack was added. */
    public boolean succeeded() {
        return remainder == null;
    }

    /** What did not fit, or null. */
    public ItemStack getRemainder() {
        return remainder;
    }
}
