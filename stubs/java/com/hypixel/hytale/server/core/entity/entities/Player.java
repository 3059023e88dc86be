// Stand-in for the Hytale server (stubs/): the player component of a player's entity.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public class Player {
    private static final ComponentType<EntityStore, Player> COMPONENT_TYPE = new ComponentType<>();

    private final PlayerRef playerRef;
    private final Ref<EntityStore> reference;
    private final PageManager pageManager = new PageManager();
    private final Inventory inventory = new Inventory();

    public Player(PlayerRef playerRef, Ref<EntityStore> reference) {
        this.playerRef = playerRef;
        this.reference = reference;
    }

    public static ComponentType<EntityStore, Player> getComponentType() {
        return COMPONENT_TYPE;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    /** The player's entity. */
    public Ref<EntityStore> getReference() {
        return reference;
    }

    public UUID getUuid() {
        return playerRef.getUuid();
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void sendInventory() {
        HytaleServer.get().print("[inventory] " + inventory);
    }
}
