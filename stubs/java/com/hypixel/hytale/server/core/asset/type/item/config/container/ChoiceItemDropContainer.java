// Stand-in for the Hytale server (stubs/): a drop list node that picks one of its containers by
// weight, between rollsMin and rollsMax times.
package com.hypixel.hytale.server.core.asset.type.item.config.container;

import com.hypixel.hytale.common.map.IWeightedMap;

public class ChoiceItemDropContainer extends ItemDropContainer {
    private IWeightedMap<ItemDropContainer> containers;
    private int rollsMin;
    private int rollsMax;
}
