// Stand-in for the Hytale server (stubs/): an item's tool part; present means the item is one.
package com.hypixel.hytale.server.core.asset.type.item.config;

public class ItemTool {
}
