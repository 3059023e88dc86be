// Stand-in for the Hytale server (stubs/): an NPC role.
package com.hypixel.hytale.server.npc.role;

public class Role {
}
