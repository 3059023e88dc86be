// Stand-in for the Hytale server (stubs/): parses one argument token, or throws
// IllegalArgumentException with the reply to send.
package com.hypixel.hytale.server.core.command.system.arguments.types;

public interface ArgType<T> {
    T parse(String token);
}
