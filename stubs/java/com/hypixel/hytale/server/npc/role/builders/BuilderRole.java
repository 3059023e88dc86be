// Stand-in for the Hytale server (stubs/): the builder of a role, with its drop lists.
package com.hypixel.hytale.server.npc.role.builders;

import com.hypixel.hytale.server.npc.asset.builder.Builder;
import com.hypixel.hytale.server.npc.asset.builder.holder.AssetHolder;
import com.hypixel.hytale.server.npc.role.Role;

public class BuilderRole implements Builder<Role> {
    private final AssetHolder dropListId;
    private final AssetHolder inventoryItemsDropList;
    private final AssetHolder inventoryContentsDropList;

    public BuilderRole(AssetHolder dropListId, AssetHolder inventoryItemsDropList, AssetHolder inventoryContentsDropList) {
        this.dropListId = dropListId;
        this.inventoryItemsDropList = inventoryItemsDropList;
        this.inventoryContentsDropList = inventoryContentsDropList;
    }
}
