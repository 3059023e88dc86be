// Stand-in for the Hytale server (stubs/): a command argument.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgType;

public abstract class Argument<T> {
    private final String name;
    private final ArgType<T> type;

    protected Argument(String name, ArgType<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public ArgType<T> getType() {
        return type;
    }

    public T get(CommandContext context) {
        return context.get(this);
    }
}
