/*
 * Drives the plugin end to end through Console.run and checks the printed log, chat and console
 * lines with assertLines. assertLines only needs the expected lines to appear in the given order,
 * so other output may sit between them. The expected output shows who sends each line: one
 * starting with a slash comes from the player and reaches chat or pages, and the same command
 * without the slash comes from the server console.
 */
package dev.jei.hytale.jei;

import static dev.jei.hytale.jei.Console.assertLines;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Map;

/** Jobs 1 to 7: loading, the greeting, /atk and its subcommands, and the drop key. */
class CommandsTest {

    @Test
    void loadsAndGreetsThePlayer() throws Exception {
        // With no input lines, only start-up runs. The four log lines must come before the two
        // chat greeting lines.
        assertLines(Console.run(),
                "[INFO] ATK - All To Know is loading...",
                "[INFO] Initializing item source auto-detection...",
                "[INFO] ATK loaded successfully!",
                "[INFO] Use /atk to open ATK!",
                "[chat] [ATK] All To Know is loaded!",
                "[chat] [ATK] Type /atk to open ATK or use /atk bind to replace G key.");
    }

    @Test
    void atkOpensTheBrowserForPlayersAndHelpsTheConsole() throws Exception {
        // The player's /atk opens ATKPage and appends its layout. The console's atk cannot open a
        // page, so it prints the player-only notice and then the usage help.
        String out = Console.run("/atk", "atk");
        assertLines(out,
                "[page] ATKPage",
                "append Pages/ATK_Page.ui",
                "[console] [ATK] This command can only be used by players.",
                "[console] [ATK] All To Know v1.0.0",
                "[console] Usage:",
                "[console]   /atk list - List all item categories",
                "[console]   /atk unbind - Unbind G key (restore item drop)");
    }

    @Test
    void listPrintsTheCategoriesForConsoleAndPlayer() throws Exception {
        // Both senders may list. The console gets every category, and the player gets the same
        // list in chat. The total of 5 matches the five names above.
        String out = Console.run("atk list", "/atk list");
        assertLines(out,
                "[console] [ATK] Item Categories:",
                "[console]   - Food.Bakery",
                "[console]   - Food.Meat",
                "[console]   - Ingredients",
                "[console]   - Tool",
                "[console]   - Weapons",
                "[console] Total: 5 categories",
                "[chat] [ATK] Item Categories:",
                "[chat]   - Food.Bakery",
                "[chat] Total: 5 categories");
    }

    @Test
    void listSaysSoWhenTheWorldHasNoItems(@TempDir Path dir) throws Exception {
        // A world holding only a Hytale pack manifest has no items, so the list reports no
        // categories. Only the console command runs here and no page is opened.
        Path world = Console.world(dir, Map.of("Hytale/manifest.json", "{\"Name\": \"Hytale\"}"));
        assertLines(Console.run(world, "atk list"),
                "[console] [ATK] Item Categories:",
                "[console] No categories found.");
    }

    @Test
    void searchOpensTheBrowserFiltered() throws Exception {
        // The search text fills #SearchInput and narrows the grid to the three matching items in
        // row 0. The console form is refused because the browser is a player page.
        String out = Console.run("/atk search iron", "atk search iron");
        assertLines(out,
                "[page] ATKPage",
                "set #SearchInput.Value = iron",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Ingredient_Bar_Iron",
                "set #ItemGrid[0][1] #ItemIcon.ItemId = Ore_Iron",
                "set #ItemGrid[0][2] #ItemIcon.ItemId = Weapon_Sword_Iron",
                "set #ResultCount.Text = Found 3 items",
                "[console] [ATK] This command can only be used by players.");
    }

    @Test
    void giveIsForOperatorsAndReportsOnlyWhatFitsInOneStack() throws Exception {
        // Trace: before op the give is refused. After op, a give with no amount gives 1 bread into
        // empty hotbar slot 0. Asking for 500 then gives only 24, because slot 0 already holds 1
        // and the stack stops at 25 (1 + 24 = 25). Bone finds slot 0 taken by bread, 0 is below
        // the minimum of 1, an unknown id is reported, and the console form is refused.
        String out = Console.run("/atk give Food_Bread 5", "op", "/atk give Food_Bread", "/atk give Food_Bread 500",
                "/atk give Ingredient_Bone 3", "/atk give Food_Bread 0", "/atk give Nope 1", "atk give Food_Bread");
        assertLines(out,
                "[chat] You do not have permission to use this command.",
                "[server] Player joined group OP",
                "[chat] [ATK] Gave 1x Food_Bread",
                "[inventory] hotbar 0=Food_Bread x25; storage empty",
                "[chat] [ATK] Gave 24x Food_Bread",
                "[inventory] hotbar 0=Food_Bread x25; storage empty",
                "[chat] [ATK] Hotbar slot 0 has no room for Ingredient_Bone.",
                "[chat] [ATK] Amount must be at least 1.",
                "[chat] Item not found: Nope",
                "[console] [ATK] This command can only be used by players.");
        // Guards the refused first command: if it had given anything, a "Gave 5x" line would
        // appear.
        assertFalse(out.contains("Gave 5x"), out);
    }

    @Test
    void boundDropKeyOpensTheBrowserAndUnboundDropsAgain() throws Exception {
        // The bread given first is what the second drop throws. While G is bound, the same drop
        // opens ATKPage and is cancelled instead.
        String out = Console.run("op", "/atk give Food_Bread 5", "/atk bind", "drop", "/atk unbind", "drop", "atk bind");
        assertLines(out,
                "[chat] [ATK] Key G is now bound to ATK. Press G to open ATK.",
                "[page] ATKPage",
                "[world] drop cancelled",
                "[chat] [ATK] Key G is now unbound. Press G to drop items.",
                "[world] dropped Food_Bread x5",
                "[console] [ATK] This command can only be used by players.");
    }
}
