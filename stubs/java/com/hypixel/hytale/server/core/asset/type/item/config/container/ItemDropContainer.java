// Stand-in for the Hytale server (stubs/): a node of a drop list's tree, chosen by its Type.
package com.hypixel.hytale.server.core.asset.type.item.config.container;

public abstract class ItemDropContainer {
    private double weight;

    public double getWeight() {
        return weight;
    }
}
