// Stand-in for the Hytale server (stubs/): a plugin's log; a line prints as `[LEVEL] text`.
package com.hypixel.hytale.logger;

import com.hypixel.hytale.server.core.HytaleServer;

import java.util.logging.Level;

public class Logger {
    private final Level level;

    public Logger(Level level) {
        this.level = level;
    }

    public Logger at(Level level) {
        return new Logger(level);
    }

    public void log(String message) {
        HytaleServer.get().print("[" + level.getName() + "] " + message);
    }
}
