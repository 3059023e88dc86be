// Stand-in for the Hytale server (stubs/): an argument the command cannot run without.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgType;

public class RequiredArg<T> extends Argument<T> {
    public RequiredArg(String name, ArgType<T> type) {
        super(name, type);
    }
}
