// Stand-in for the Hytale server (stubs/): a drop list node that drops one item.
package com.hypixel.hytale.server.core.asset.type.item.config.container;

import com.hypixel.hytale.server.core.asset.type.item.config.ItemDrop;

public class SingleItemDropContainer extends ItemDropContainer {
    private ItemDrop item;

    public ItemDrop getDrop() {
        return item;
    }
}
