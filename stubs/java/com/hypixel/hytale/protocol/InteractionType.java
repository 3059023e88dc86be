// Stand-in for the Hytale server (stubs/): the slots an item's interactions are bound to.
package com.hypixel.hytale.protocol;

public enum InteractionType {
    Primary
}
