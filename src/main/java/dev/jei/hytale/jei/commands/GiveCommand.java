/*
 * OP-only "give" subcommand. It resolves an item through the ITEM_ASSET argument type and an
 * amount that defaults to 1, and puts at most one max stack into hotbar slot 0. The steps run in
 * order: validate, clamp, add, resync the client, then report only the quantity that actually fit.
 */
package dev.jei.hytale.jei.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.DefaultArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GiveCommand extends AbstractCommand {

    /**
     * Argument handles are declared once in the constructor and read for each run with
     * get(context).
     */
    private final RequiredArg<Item> itemArg;
    private final DefaultArg<Integer> amountArg;

    public GiveCommand() {
        super("give", "Give yourself an item");
        setPermissionGroups(new String[]{"OP"});
        itemArg = withRequiredArg("item", "The item to give", ArgTypes.ITEM_ASSET);
        amountArg = withDefaultArg("amount", "The amount to give", ArgTypes.INTEGER, 1, "1");
    }

    @Nullable
    @Override
    protected CompletableFuture<Void> execute(@Nonnull CommandContext context) {
        if (!context.isPlayer()) {
            context.sendMessage(Message.raw("[ATK] This command can only be used by players.").color("#FF5555"));
            return CompletableFuture.completedFuture(null);
        }

        Player player = context.senderAs(Player.class);
        Item item = itemArg.get(context);
        int amount = amountArg.get(context);

        // Zero and negative amounts are rejected before the inventory is touched.
        if (amount < 1) {
            context.sendMessage(Message.raw("[ATK] Amount must be at least 1.").color("#FF5555"));
            return CompletableFuture.completedFuture(null);
        }

        // Clamped to a single stack: asking for 500 of an item with max stack 100 gives at most 100.
        if (amount > item.getMaxStack()) {
            amount = item.getMaxStack();
        }

        ItemStack itemStack = new ItemStack(item.getId(), amount);
        // Always targets the first hotbar slot. The returned transaction's remainder holds
        // whatever did not fit there.
        ItemStackTransaction transaction = player.getInventory().getHotbar().addItemStackToSlot((short) 0, itemStack);
        // Resyncs the client's inventory after the change; this is sent even when nothing fit.
        player.sendInventory();

        // Only what fit into the slot counts as given.
        if (transaction.getRemainder() != null) {
            // Example: amount 64 with a remainder of 40 reports 24 given.
            amount -= transaction.getRemainder().getQuantity();
        }
        // The amount is below 1 here only when the remainder equaled the full amount, meaning
        // nothing was added.
        if (amount < 1) {
            context.sendMessage(Message.raw("[ATK] Hotbar slot 0 has no room for " + item.getId() + ".").color("#FF5555"));
            return CompletableFuture.completedFuture(null);
        }

        context.sendMessage(Message.raw("[ATK] ").color("#FFB400")
                .insert(Message.raw("Gave ").color("#FFFFFF"))
                .insert(Message.raw(amount + "x ").color("#FFFF55"))
                .insert(Message.raw(item.getId()).color("#FFFFFF")));

        return CompletableFuture.completedFuture(null);
    }
}
