/*
 * Entry point whose setup wires the plugin into the server. It registers ATKCommand and
 * DropItemEventSystem, marks item-source auto-detection as ready, and adds a global listener that
 * sends two chat lines to players. Only setup holds logic; the constructor just passes init to
 * JavaPlugin.
 */
package dev.jei.hytale.jei;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.event.events.player.AddPlayerToWorldEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.commands.ATKCommand;
import dev.jei.hytale.jei.systems.DropItemEventSystem;

import java.util.logging.Level;

import javax.annotation.Nonnull;

/**
 * ATK - A JEI mod for the game "Hytale" - Main mod entry class
 * All To Know - Item Encyclopedia
 */
public class ATKPlugin extends JavaPlugin {

    public ATKPlugin(@Nonnull JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {

        this.getLogger().at(Level.INFO).log("ATK - All To Know is loading...");


        getCommandRegistry().registerCommand(new ATKCommand());


        getEntityStoreRegistry().registerSystem(new DropItemEventSystem());


        this.getLogger().at(Level.INFO).log("Initializing item source auto-detection...");
        // This only sets a flag and logs a line. No mob-drop or ore scanning runs at this point.
        ItemSourceManager.getInstance().initializeAutoDetection();


        // The listener runs on every AddPlayerToWorldEvent, so a player gets the greeting again
        // each time they are added to a world.
        HytaleServer.get().getEventBus().registerGlobal(AddPlayerToWorldEvent.class, event -> {
            Holder<EntityStore> holder = event.getHolder();
            PlayerRef playerRef = holder.getComponent(PlayerRef.getComponentType());
            // Holders without a PlayerRef component, such as non-player entities, get no message.
            if (playerRef != null) {
                playerRef.sendMessage(Message.raw("[ATK] ").color("#FFB400")
                    .insert(Message.raw("All To Know is loaded!").color("#FFFFFF")));
                playerRef.sendMessage(Message.raw("[ATK] ").color("#FFB400")
                    .insert(Message.raw("Type /atk to open ATK or use /atk bind to replace G key.").color("#AAAAAA")));
            }
        });

        this.getLogger().at(Level.INFO).log("ATK loaded successfully!");
        this.getLogger().at(Level.INFO).log("Use /atk to open ATK!");
    }
}
