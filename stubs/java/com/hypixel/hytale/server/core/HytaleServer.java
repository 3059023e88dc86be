// Stand-in for the Hytale server (stubs/): no game, no network. Its main loads the asset packs
// of the folder it is given, starts the plugin that manifest.json names, connects one player
// and reads console lines (README) until their end or `stop`.
package com.hypixel.hytale.server.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.event.EventBus;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.DropItemEvent;
import com.hypixel.hytale.server.core.event.events.player.AddPlayerToWorldEvent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

public class HytaleServer {
    private static HytaleServer instance;

    private final PrintStream out;
    private final EventBus eventBus = new EventBus();
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final Store<EntityStore> world = new Store<>();
    private Player player;

    public HytaleServer(PrintStream out) {
        this.out = out;
        instance = this;
    }

    public static HytaleServer get() {
        return instance;
    }

    public static void main(String[] args) throws Exception {
        HytaleServer server = new HytaleServer(System.out);
        server.start(Path.of(args[0]));
        server.console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public Store<EntityStore> getWorld() {
        return world;
    }

    public void print(String line) {
        out.println(line);
    }

    public void start(Path assetsFolder) throws Exception {
        AssetModule.load(assetsFolder);
        JsonObject manifest;
        try (InputStream in = HytaleServer.class.getClassLoader().getResourceAsStream("manifest.json")) {
            manifest = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        ((JavaPlugin) Class.forName(manifest.get("Main").getAsString())
                .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit())).start();

        Holder<EntityStore> holder = new Holder<>();
        PlayerRef playerRef = new PlayerRef(UUID.randomUUID(), holder);
        player = new Player(playerRef, new Ref<>(world, holder));
        holder.addComponent(PlayerRef.getComponentType(), playerRef);
        holder.addComponent(Player.getComponentType(), player);
        PermissionsModule.get().addUserToGroup(playerRef.getUuid(), "Default");
        eventBus.dispatch(new AddPlayerToWorldEvent(holder));
    }

    public void console(BufferedReader in) throws IOException {
        String line;
        // Here stop only ends the reading loop, unlike the server, which shuts down on it; a line
        // whose handling throws a runtime exception is printed as [error] and reading goes on.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                handle(line.trim());
            } catch (RuntimeException e) {
                print("[error] " + e);
            }
        }
    }

    /**
     * Besides commands, this stub's console takes op, drop, click and type lines that act for its
     * one player; a line starting with a slash runs as that player, any other line as the console.
     */
    private void handle(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "" -> { }
            case "op" -> {
                PermissionsModule.get().addUserToGroup(player.getUuid(), "OP");
                print("[server] Player joined group OP");
            }
            case "drop" -> drop();
            case "click" -> player.getPageManager().click(line.substring(5).trim());
            case "type" -> player.getPageManager().type(words[1], words.length > 2 ? words[2] : "");
            default -> commandRegistry.run(line.startsWith("/") ? player : null, line.startsWith("/") ? line.substring(1) : line);
        }
    }

    /** The drop key: unless a system cancels the request, hotbar slot 0 is dropped. */
    private void drop() {
        DropItemEvent.PlayerRequest event = new DropItemEvent.PlayerRequest();
        world.invoke(player.getReference(), event);
        if (event.isCancelled()) {
            print("[world] drop cancelled");
            return;
        }
        ItemStack dropped = player.getInventory().getHotbar().removeItemStackFromSlot((short) 0);
        print(dropped != null ? "[world] dropped " + dropped : "[world] nothing to drop");
    }
}
