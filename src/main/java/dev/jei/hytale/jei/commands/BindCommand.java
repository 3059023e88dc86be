/*
 * Player-only "bind" subcommand. It records the sender's UUID with KeyBindManager.bind and
 * confirms in chat. A sender that is not a player gets an error, and nothing is bound.
 */
package dev.jei.hytale.jei.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.entity.entities.Player;

import dev.jei.hytale.jei.KeyBindManager;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BindCommand extends AbstractCommand {

    public BindCommand() {
        super("bind", "Bind G key to open ATK");
        setPermissionGroups(new String[]{"Default", "Adventure", "Creative", "OP"});
    }

    @Nullable
    @Override
    protected CompletableFuture<Void> execute(@Nonnull CommandContext context) {
        if (!context.isPlayer()) {
            context.sendMessage(Message.raw("[ATK] ")
                    .color("#FFB400")
                    .insert(Message.raw("This command can only be used by players.")
                            .color("#FF5555")));
            return CompletableFuture.completedFuture(null);
        }

        Player player = context.senderAs(Player.class);
        // The binding is keyed by the player's UUID, the same key UnbindCommand removes. What
        // happens on key input is left to KeyBindManager.
        KeyBindManager.getInstance().bind(player.getPlayerRef().getUuid());

        context.sendMessage(Message.raw("[ATK] ")
                .color("#FFB400")
                .insert(Message.raw("Key G is now bound to ATK. Press G to open ATK.")
                        .color("#55FF55")));

        return CompletableFuture.completedFuture(null);
    }
}
