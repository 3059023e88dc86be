// Stand-in for the Hytale server (stubs/): a custom page that the client shows and sends events
// from; each event is decoded by the page's codec.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.google.gson.JsonObject;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class InteractiveCustomUIPage<T> {
    protected final PlayerRef playerRef;
    private final BuilderCodec<T> codec;

    protected InteractiveCustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime, BuilderCodec<T> codec) {
        this.playerRef = playerRef;
        this.codec = codec;
    }

    public abstract void build(Ref<EntityStore> ref, UICommandBuilder commandBuilder, UIEventBuilder eventBuilder,
                               Store<EntityStore> store);

    public abstract void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, T data);

    public void handleEvent(Ref<EntityStore> ref, Store<EntityStore> store, JsonObject data) {
        handleDataEvent(ref, store, codec.decode(data));
    }

    protected void sendUpdate(UICommandBuilder commandBuilder, UIEventBuilder eventBuilder, boolean clear) {
        playerRef.getComponent(Player.getComponentType()).getPageManager().update(commandBuilder, eventBuilder);
    }
}
