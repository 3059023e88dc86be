// Stand-in for the Hytale server (stubs/): the item module.
package com.hypixel.hytale.server.core.modules.item;

import com.hypixel.hytale.server.core.asset.type.item.config.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

public class ItemModule {
    private static final ItemModule INSTANCE = new ItemModule();

    public static ItemModule get() {
        return INSTANCE;
    }

    /** The distinct categories of the loaded items, sorted. */
    public List<String> getFlatItemCategoryList() {
        TreeSet<String> categories = new TreeSet<>();
        for (Item item : Item.getAssetMap().getAssetMap().values()) {
            if (item.getCategories() != null) {
                List.of(item.getCategories()).stream().filter(Objects::nonNull).forEach(categories::add);
            }
        }
        return new ArrayList<>(categories);
    }
}
