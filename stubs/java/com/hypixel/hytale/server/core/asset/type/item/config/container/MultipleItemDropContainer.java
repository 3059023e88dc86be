// Stand-in for the Hytale server (stubs/): a drop list node that rolls all of its containers
// between minCount and maxCount times.
package com.hypixel.hytale.server.core.asset.type.item.config.container;

public class MultipleItemDropContainer extends ItemDropContainer {
    private ItemDropContainer[] containers;
    private int minCount;
    private int maxCount;
}
