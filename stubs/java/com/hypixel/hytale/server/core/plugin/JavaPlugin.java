// Stand-in for the Hytale server (stubs/): the base of a plugin, created from the Main class of
// its manifest.json; the server calls setup() once.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.Logger;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.logging.Level;

public abstract class JavaPlugin {
    private final Logger logger = new Logger(Level.INFO);

    protected JavaPlugin(JavaPluginInit init) {
    }

    protected abstract void setup();

    public void start() {
        setup();
    }

    public Logger getLogger() {
        return logger;
    }

    public CommandRegistry getCommandRegistry() {
        return HytaleServer.get().getCommandRegistry();
    }

    /** The world's store, where entity systems are registered. */
    public Store<EntityStore> getEntityStoreRegistry() {
        return HytaleServer.get().getWorld();
    }
}
