// Stand-in for the Hytale server (stubs/): an argument with a value for when it is left out.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgType;

public class DefaultArg<T> extends Argument<T> {
    private final T defaultValue;

    public DefaultArg(String name, ArgType<T> type, T defaultValue) {
        super(name, type);
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
