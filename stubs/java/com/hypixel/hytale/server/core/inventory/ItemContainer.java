// Stand-in for the Hytale server (stubs/): a row of inventory slots; a slot holds at most its
// item's MaxStack.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer {
    private final ItemStack[] slots;

    public ItemContainer(int capacity) {
        this.slots = new ItemStack[capacity];
    }

    /** Fills stacks of the same item first, then empty slots. */
    public ItemStackTransaction addItemStack(ItemStack stack) {
        ItemStack rest = stack;
        for (int slot = 0; slot < slots.length && rest != null; slot++) {
            if (slots[slot] != null) {
                rest = merge(slot, rest);
            }
        }
        for (int slot = 0; slot < slots.length && rest != null; slot++) {
            rest = merge(slot, rest);
        }
        return new ItemStackTransaction(rest);
    }

    public ItemStackTransaction addItemStackToSlot(short slot, ItemStack stack) {
        return new ItemStackTransaction(merge(slot, stack));
    }

    public ItemStack removeItemStackFromSlot(short slot) {
        ItemStack removed = slots[slot];
        slots[slot] = null;
        return removed;
    }

    /** Puts what fits of the stack into the slot; returns the rest, or null when all of it fit. */
    private ItemStack merge(int slot, ItemStack stack) {
        ItemStack current = slots[slot];
        if (current != null && !current.getItemId().equals(stack.getItemId())) {
            return stack;
        }
        Item item = Item.getAssetMap().getAsset(stack.getItemId());
        int held = current == null ? 0 : current.getQuantity();
        int moved = Math.min(stack.getQuantity(), (item != null ? item.getMaxStack() : 100) - held);
        if (moved <= 0) {
            return stack;
        }
        slots[slot] = new ItemStack(stack.getItemId(), held + moved);
        return moved == stack.getQuantity() ? null : new ItemStack(stack.getItemId(), stack.getQuantity() - moved);
    }

    @Override
    public String toString() {
        List<String> filled = new ArrayList<>();
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null) {
                filled.add(slot + "=" + slots[slot]);
            }
        }
        return filled.isEmpty() ? "empty" : String.join(", ", filled);
    }
}
