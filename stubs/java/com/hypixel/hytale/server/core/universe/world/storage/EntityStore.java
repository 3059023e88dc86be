// Stand-in for the Hytale server (stubs/): marks the stores of a world's entities.
package com.hypixel.hytale.server.core.universe.world.storage;

public class EntityStore {
}
