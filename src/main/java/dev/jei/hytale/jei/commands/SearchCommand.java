/*
 * Player-only "search" subcommand. It takes one string query and opens the ATK page built with
 * that query, rather than printing matches in chat. A sender that is not a player gets an error,
 * and no page opens.
 */
package dev.jei.hytale.jei.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.pages.ATKPage;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SearchCommand extends AbstractCommand {

    private final RequiredArg<String> queryArg;

    public SearchCommand() {
        super("search", "Search for items by name or ID");
        setPermissionGroups(new String[]{"Default", "Adventure", "Creative", "OP"});
        // A required argument, so each run reads it with queryArg.get(context).
        queryArg = withRequiredArg("query", "The search query", ArgTypes.STRING);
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

        String query = queryArg.get(context);
        Player player = context.senderAs(Player.class);
        PlayerRef playerRef = player.getPlayerRef();
        Ref<EntityStore> ref = context.senderAsPlayerRef();

        // Open the ATK page with search query
        ATKPage atkPage = new ATKPage(playerRef, "", query);
        player.getPageManager().openCustomPage(ref, ref.getStore(), atkPage);

        return CompletableFuture.completedFuture(null);
    }
}
