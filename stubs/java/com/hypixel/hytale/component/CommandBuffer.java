// Stand-in for the Hytale server (stubs/): deferred store changes; ATK queues none.
package com.hypixel.hytale.component;

public class CommandBuffer<ECS> {
}
