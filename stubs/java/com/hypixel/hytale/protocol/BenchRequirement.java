// Stand-in for the Hytale server (stubs/): the bench a recipe needs, read from a recipe asset.
package com.hypixel.hytale.protocol;

public class BenchRequirement {
    public String id;
    public BenchType type;
    public int requiredTierLevel;
}
