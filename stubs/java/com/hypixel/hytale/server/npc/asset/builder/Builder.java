// Stand-in for the Hytale server (stubs/): builds an NPC part from its asset.
package com.hypixel.hytale.server.npc.asset.builder;

public interface Builder<T> {
}
