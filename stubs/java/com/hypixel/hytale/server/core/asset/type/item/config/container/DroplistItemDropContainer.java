// Stand-in for the Hytale server (stubs/): a drop list node that refers to another drop list.
package com.hypixel.hytale.server.core.asset.type.item.config.container;

public class DroplistItemDropContainer extends ItemDropContainer {
    private String droplistId;
}
