/*
 * Root "atk" command. It registers five subcommands and, when a player runs it with no subcommand,
 * opens the ATK custom page for that player. A sender that is not a player gets an error followed
 * by the usage text from showHelp, since it cannot have a page.
 */
package dev.jei.hytale.jei.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.pages.ATKPage;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ATKCommand extends AbstractCommand {

    /**
     * These permission groups are the same ones used by list, search, bind and unbind; give
     * narrows its own list to OP.
     */
    public ATKCommand() {
        super("atk", "All To Know - Browse and give items");
        setPermissionGroups(new String[]{"Default", "Adventure", "Creative", "OP"});
        addSubCommand(new ListCommand());
        addSubCommand(new SearchCommand());
        addSubCommand(new GiveCommand());
        addSubCommand(new BindCommand());
        addSubCommand(new UnbindCommand());
    }

    @Nullable
    @Override
    protected CompletableFuture<Void> execute(@Nonnull CommandContext context) {
        // The help text reaches only senders that are not players; a player gets the page instead.
        if (!context.isPlayer()) {
            context.sendMessage(Message.raw("[ATK] ")
                    .color("#FFB400")
                    .insert(Message.raw("This command can only be used by players.")
                            .color("#FF5555")));
            showHelp(context);
            return CompletableFuture.completedFuture(null);
        }

        // The Player supplies the page manager and PlayerRef, while openCustomPage needs the
        // separate entity Ref and its store from senderAsPlayerRef.
        Player player = context.senderAs(Player.class);
        PlayerRef playerRef = player.getPlayerRef();
        Ref<EntityStore> ref = context.senderAsPlayerRef();

        // Open the ATK page directly
        ATKPage atkPage = new ATKPage(playerRef);
        // Uses the one-argument ATKPage constructor, so no search query is passed, unlike
        // SearchCommand.
        player.getPageManager().openCustomPage(ref, ref.getStore(), atkPage);

        // All work finishes synchronously, so an already completed future is returned.
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Each usage line is sent as its own message; the version shown is fixed text.
     */
    private void showHelp(CommandContext context) {
        context.sendMessage(Message.raw("[ATK] ")
                .color("#FFB400")
                .insert(Message.raw("All To Know v1.0.0")
                        .color("#FFFFFF")));
        context.sendMessage(Message.raw("Usage:")
                .color("#AAAAAA"));
        context.sendMessage(Message.raw("  /atk list ")
                .color("#FFFF55")
                .insert(Message.raw("- List all item categories")
                        .color("#AAAAAA")));
        context.sendMessage(Message.raw("  /atk search <query> ")
                .color("#FFFF55")
                .insert(Message.raw("- Search for items")
                        .color("#AAAAAA")));
        context.sendMessage(Message.raw("  /atk give <item_id> [amount] ")
                .color("#FFFF55")
                .insert(Message.raw("- Give yourself an item")
                        .color("#AAAAAA")));
        context.sendMessage(Message.raw("  /atk bind ")
                .color("#FFFF55")
                .insert(Message.raw("- Bind G key to open ATK")
                        .color("#AAAAAA")));
        context.sendMessage(Message.raw("  /atk unbind ")
                .color("#FFFF55")
                .insert(Message.raw("- Unbind G key (restore item drop)")
                        .color("#AAAAAA")));
    }
}
