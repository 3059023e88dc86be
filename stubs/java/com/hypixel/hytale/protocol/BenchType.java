// Stand-in for the Hytale server (stubs/): kinds of crafting bench.
package com.hypixel.hytale.protocol;

public enum BenchType {
    Crafting,
    Processing
}
