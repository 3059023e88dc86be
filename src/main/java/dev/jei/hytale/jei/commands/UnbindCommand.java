/*
 * Player-only "unbind" subcommand, the counterpart of BindCommand. It removes the sender's UUID
 * through KeyBindManager.unbind and confirms in chat. A sender that is not a player gets an error,
 * and nothing changes.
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

public class UnbindCommand extends AbstractCommand {

    public UnbindCommand() {
        super("unbind", "Unbind G key to restore item drop");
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
        // Uses the same UUID key that BindCommand registers, so it undoes that player's binding.
        KeyBindManager.getInstance().unbind(player.getPlayerRef().getUuid());

        context.sendMessage(Message.raw("[ATK] ")
                .color("#FFB400")
                .insert(Message.raw("Key G is now unbound. Press G to drop items.")
                        .color("#FFAA00")));

        return CompletableFuture.completedFuture(null);
    }
}
