// Stand-in for the Hytale server (stubs/): the argument types ATK uses.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

public final class ArgTypes {
    public static final ArgType<String> STRING = token -> token;

    public static final ArgType<Integer> INTEGER = token -> {
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a whole number: " + token);
        }
    };

    public static final ArgType<Item> ITEM_ASSET = token -> {
        Item item = Item.getAssetMap().getAsset(token);
        if (item == null) {
            throw new IllegalArgumentException("Item not found: " + token);
        }
        return item;
    };

    private ArgTypes() {
    }
}
