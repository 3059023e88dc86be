// Stand-in for the Hytale server (stubs/): a resource type that an item counts as.
package com.hypixel.hytale.protocol;

public class ItemResourceType {
    public String id;
}
