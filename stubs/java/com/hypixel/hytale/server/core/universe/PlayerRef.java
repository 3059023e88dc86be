// Stand-in for the Hytale server (stubs/): a connected player; messages to it print as `[chat]`.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> COMPONENT_TYPE = new ComponentType<>();

    private final UUID uuid;
    private final Holder<EntityStore> holder;

    public PlayerRef(UUID uuid, Holder<EntityStore> holder) {
        this.uuid = uuid;
        this.holder = holder;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return COMPONENT_TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** A component of the player's entity. */
    public <T> T getComponent(ComponentType<EntityStore, T> type) {
        return holder.getComponent(type);
    }

    public void sendMessage(Message message) {
        HytaleServer.get().print("[chat] " + message.getRawText());
    }
}
