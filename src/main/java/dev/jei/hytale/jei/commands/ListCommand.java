/*
 * "list" subcommand. It prints each name from ItemModule's flat item category list as a chat line,
 * then a total. It has no player check, so any sender, including the console, can run it.
 */
package dev.jei.hytale.jei.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.modules.item.ItemModule;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ListCommand extends AbstractCommand {

    public ListCommand() {
        super("list", "List all item categories");
        setPermissionGroups(new String[]{"Default", "Adventure", "Creative", "OP"});
    }

    @Nullable
    @Override
    protected CompletableFuture<Void> execute(@Nonnull CommandContext context) {
        context.sendMessage(Message.raw("[ATK] ")
                .color("#FFB400")
                .insert(Message.raw("Item Categories:")
                        .color("#FFFFFF")));

        // Names are printed in the order ItemModule returns them.
        List<String> categories = ItemModule.get().getFlatItemCategoryList();
        
        // An empty list produces one notice and no total line.
        if (categories.isEmpty()) {
            context.sendMessage(Message.raw("No categories found.").color("#AAAAAA"));
        } else {
            for (String category : categories) {
                context.sendMessage(Message.raw("  - ")
                        .color("#FFFF55")
                        .insert(Message.raw(category)
                                .color("#FFFFFF")));
            }
            // Example: three categories end with "Total: 3 categories".
            context.sendMessage(Message.raw("Total: ")
                    .color("#AAAAAA")
                    .insert(Message.raw(String.valueOf(categories.size()))
                            .color("#FFFFFF"))
                    .insert(Message.raw(" categories")
                            .color("#AAAAAA")));
        }

        return CompletableFuture.completedFuture(null);
    }
}
