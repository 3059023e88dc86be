// Stand-in for the Hytale server (stubs/): who runs a command and its argument values; replies
// to the console print as `[console]`.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;

public class CommandContext {
    private final Player sender;
    private final Map<Argument<?>, Object> values;

    public CommandContext(Player sender, Map<Argument<?>, Object> values) {
        this.sender = sender;
        this.values = values;
    }

    public boolean isPlayer() {
        return sender != null;
    }

    public void sendMessage(Message message) {
        if (sender != null) {
            sender.getPlayerRef().sendMessage(message);
        } else {
            HytaleServer.get().print("[console] " + message.getRawText());
        }
    }

    public <T> T senderAs(Class<T> type) {
        return type.cast(sender);
    }

    public Ref<EntityStore> senderAsPlayerRef() {
        return sender.getReference();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Argument<T> arg) {
        return (T) values.get(arg);
    }
}
