/*
 * Checks the ATK pages by feeding clicks and typing through Console.run and reading the UI
 * commands the server prints: page opens, set, append, clear and bind lines, with [update] for a
 * refresh of the open page. Grid cells are named #ItemGrid[row][column]. The browser test shows
 * row 0 ending at column 7 before the next ATK_Row.ui is appended, so each row holds 8 items. A
 * [client] line reports a click that hit no binding, which is why several tests assert that none
 * appears.
 */
package dev.jei.hytale.jei;

import static dev.jei.hytale.jei.Console.after;
import static dev.jei.hytale.jei.Console.assertLines;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 8, 9 and 11: the item browser, the item detail page and the Mods section. */
class PagesTest {

    @Test
    void browserShowsTheGridTheCategoriesAndTheMods() throws Exception {
        // The category list puts All Items first and marks a collapsed parent with [+]. A Mods
        // section header follows at index 4, then each mod with its item count in brackets. Index
        // 5 is the entry that modFilterShowsThePackItemsAndBlocks clicks.
        String out = Console.run("/atk");
        assertLines(out,
                "[page] ATKPage",
                "set #CategoryList[0] #CategoryName.Text = All Items",
                "set #CategoryList[1] #CategoryName.Text = [+] Food",
                "set #CategoryList[2] #CategoryName.Text = Ingredients",
                "set #CategoryList[3] #CategoryName.Text = Weapons",
                "set #CategoryList[4] #SectionName.Text = Mods",
                "set #CategoryList[5] #CategoryName.Text = Acme Crystals (2)",
                "append #ItemGrid Pages/ATK_Row.ui",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Acme_Crystal_Shard",
                "set #ItemGrid[0][7] #ItemIcon.ItemId = Ore_Iron",
                "append #ItemGrid Pages/ATK_Row.ui",
                "set #ItemGrid[1][0] #ItemIcon.ItemId = Weapon_Sword_Iron",
                "set #ItemGrid[1][1] #ItemIcon.ItemId = acme:Glow_Crystal",
                "set #ItemGrid[1][1] #ItemName.Text = Glow Crystal",
                "set #ResultCount.Text = Found 10 items",
                "bind Activating #ItemGrid[1][1] {\"Action\":\"select\",\"ItemId\":\"acme:Glow_Crystal\"}");
        // The pickaxe and Debug_Stick must stay out of the browser, even though /atk list in
        // CommandsTest reports a Tool category.
        assertFalse(out.contains("Tool_Pickaxe_Iron") || out.contains("Debug_Stick") || out.contains("[client]"), out);
    }

    @Test
    void modFilterShowsThePackItemsAndBlocks() throws Exception {
        String out = Console.run("/atk", "click #CategoryList[5]");
        // after keeps only the output from the last ATKPage open. These lines are therefore
        // matched against the page rebuilt by the click, not the first page, which also shows
        // Acme_Crystal_Shard at [0][0].
        assertLines(after(out, "[page] ATKPage"),
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Acme_Crystal_Shard",
                "set #ItemGrid[0][1] #ItemIcon.ItemId = acme:Glow_Crystal",
                "set #ResultCount.Text = Found 2 items");
    }

    @Test
    void typingFiltersByWordsCategoriesAndTags() throws Exception {
        // Typing refreshes the open page in place ([update], then clear #ItemGrid) instead of
        // opening it again. "iron" alone matched three items elsewhere, but "sword iron" leaves
        // only the sword, so every word must match. @ filters by category and # by tag, and the
        // filter is echoed after the count.
        String out = Console.run("/atk", "type #SearchInput sword iron", "type #SearchInput @food", "type #SearchInput #meat");
        assertLines(out,
                "[update]",
                "clear #ItemGrid",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Weapon_Sword_Iron",
                "set #ResultCount.Text = Found 1 items",
                "[update]",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Food_Bread",
                "set #ItemGrid[0][1] #ItemIcon.ItemId = Food_Raw_Meat",
                "set #ResultCount.Text = Found 2 items | @food",
                "[update]",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Food_Raw_Meat",
                "set #ResultCount.Text = Found 1 items | #meat");
        assertFalse(out.contains("[client]"), out);
    }

    @Test
    void parentsExpandAndCollapseAndCategoriesFilter() throws Exception {
        // Trace: clicking index 1 expands Food, which shifts its children Bakery and Meat into
        // indices 2 and 3. Index 3 is then Meat, so clicking it filters to Food.Meat. Clicking
        // index 1 again collapses Food and moves Ingredients back to index 2, while the Food.Meat
        // filter stays. The last click picks Ingredients.
        String out = Console.run("/atk", "click #CategoryList[1]", "click #CategoryList[3]", "click #CategoryList[1]",
                "click #CategoryList[2]");
        // Child categories show without their parent prefix, indented by four spaces.
        assertLines(out,
                "set #CategoryList[1] #CategoryName.Text = [-] Food",
                "set #CategoryList[2] #CategoryName.Text =     Bakery",
                "set #CategoryList[3] #CategoryName.Text =     Meat",
                "[page] ATKPage",
                "set #CategoryList[1] #CategoryName.Text = [-] Food",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Food_Raw_Meat",
                "set #ResultCount.Text = Found 1 items in Food.Meat",
                "[page] ATKPage",
                "set #CategoryList[1] #CategoryName.Text = [+] Food",
                "set #CategoryList[2] #CategoryName.Text = Ingredients",
                "set #ResultCount.Text = Found 1 items in Food.Meat",
                "[page] ATKPage",
                "set #ResultCount.Text = Found 6 items in Ingredients");
    }

    @Test
    void bookmarksCountAndViewFollowTheToggle() throws Exception {
        // Trace: cell [0][1] of the full grid is Food_Bread, as the bookmarks view shows later.
        // Bookmarking it raises the count to 1. Opening the bookmarks view and un-bookmarking the
        // bread from there leaves the view selected when Back returns, now with 0 items.
        String out = Console.run("/atk", "click #ItemGrid[0][1]", "click #BookmarkButton", "click #BackButton",
                "click #BookmarksButton", "click #ItemGrid[0][0]", "click #BookmarkButton", "click #BackButton");
        assertLines(out,
                "set #BookmarkLabel.Text = Remove from Bookmarks",
                "[page] ATKPage",
                "set #BookmarksCount.Text = 1",
                "[page] ATKPage",
                "set #ItemGrid[0][0] #ItemIcon.ItemId = Food_Bread",
                "set #ResultCount.Text = Found 1 items in @Bookmarks",
                "[page] ItemDetailPage",
                "set #BookmarkLabel.Text = Add to Bookmarks",
                "[page] ATKPage",
                "set #BookmarksCount.Text = 0",
                "set #ResultCount.Text = Found 0 items in @Bookmarks");
    }

    @Test
    void detailShowsPropertiesRecipesAndWalksTheHistoryBack() throws Exception {
        // Opens the sword from a search, then its first recipe's first ingredient. Two Backs must
        // return through the sword detail to the browser with the search text restored.
        String out = Console.run("/atk search sword", "click #ItemGrid[0][0]", "click #RecipesList[0] #IngredientsRow[0]",
                "click #BackButton", "click #BackButton");
        // The "\\n" in these strings is a literal backslash and n in the printed line, so a
        // multi-line property text stays on one output line. The give button is hidden because
        // this player is not an operator.
        assertLines(out,
                "[page] ItemDetailPage",
                "set #ItemProperties.Text = ID: Weapon_Sword_Iron\\nPhysical Damage: 12\\nDurability: 250\\n"
                        + "Item Level: 5\\nCategories: Weapons\\n",
                "set #HowToObtainCount.Text = 2 sources",
                "set #RecipesTitle.Text = Crafting Recipes (1)",
                "set #RecipesList[0] #BenchLabel.Text = Weapon Bench",
                "set #RecipesList[0] #TierLabel.Text = Tier 2",
                "set #RecipesList[0] #IngredientsRow[0] #IngredientIcon.ItemId = Ingredient_Bar_Iron",
                "set #RecipesList[0] #IngredientsRow[0] #IngredientCount.Text = x3",
                "set #RecipesList[0] #IngredientsRow[1] #IngredientIcon.ItemId = Ingredient_Hide_Light",
                "set #UsedInTitle.Text = Not used in any recipe",
                "set #GiveButton.Visible = false",
                "[page] ItemDetailPage",
                "set #ItemIcon.ItemId = Ingredient_Bar_Iron",
                "set #RecipesList[0] #BenchLabel.Text = Furnace",
                "set #UsedInTitle.Text = Used In (1)",
                "set #UsedInList[0] #ResultIcon.ItemId = Weapon_Sword_Iron",
                "set #UsedInList[0] #ResultInfo.Text = Weapon Bench",
                "[page] ItemDetailPage",
                "set #ItemIcon.ItemId = Weapon_Sword_Iron",
                "[page] ATKPage",
                "set #SearchInput.Value = sword",
                "set #ResultCount.Text = Found 1 items");
        assertFalse(out.contains("[client]"), out);
    }

    @Test
    void resourceTypeIngredientsShowAnItemOfTheType() throws Exception {
        // Bread's recipe takes a resource type, not a fixed item. Its ingredient cell shows
        // Ingredient_Wheat, puts the type name Grain before the count, and opens
        // Ingredient_Wheat's detail when clicked.
        String out = Console.run("/atk search bread", "click #ItemGrid[0][0]", "click #RecipesList[0] #IngredientsRow[0]");
        assertLines(out,
                "set #ItemProperties.Text = ID: Food_Bread\\nMax Stack: 25\\nCategories: Food.Bakery\\nConsumable: Yes\\n",
                "set #RecipesList[0] #BenchLabel.Text = Hand Crafting",
                "set #RecipesList[0] #TierLabel.Text = ",
                "set #RecipesList[0] #IngredientsRow[0] #IngredientIcon.ItemId = Ingredient_Wheat",
                "set #RecipesList[0] #IngredientsRow[0] #IngredientCount.Text = Grain\\nx3",
                "set #ItemIcon.ItemId = Ingredient_Wheat",
                "set #UsedInList[0] #ResultIcon.ItemId = Food_Bread");
    }

    @Test
    void operatorsSetTheQuantityAndGiveIntoHotbarThenStorage() throws Exception {
        // Trace: before op the hidden give button has no binding, so the click is reported by
        // [client]. After op, Minus shows 1 and the give button becomes visible. Max then shows
        // 25, Plus stays at 25 (bread's stack limit), Minus gives 24 and Max gives 25 again.
        List<String> lines = new ArrayList<>(List.of("/atk search bread", "click #ItemGrid[0][0]", "click #GiveButton",
                "op", "click #MinusButton", "click #MaxButton", "click #PlusButton", "click #MinusButton", "click #MaxButton"));
        // Ten gives of 25 fill hotbar slots 0 to 8 (nine stacks), and the tenth goes to storage
        // slot 0.
        lines.addAll(Collections.nCopies(10, "click #GiveButton"));
        String out = Console.run(lines.toArray(String[]::new));
        assertLines(out,
                "set #GiveButton.Visible = false",
                "[client] nothing bound to Activating #GiveButton",
                "[server] Player joined group OP",
                "set #QuantityLabel.Text = 1",
                "set #GiveButton.Visible = true",
                "set #QuantityLabel.Text = 25",
                "set #QuantityLabel.Text = 25",
                "set #QuantityLabel.Text = 24",
                "set #QuantityLabel.Text = 25",
                "[inventory] hotbar 0=Food_Bread x25; storage empty",
                "[inventory] hotbar 0=Food_Bread x25, 1=Food_Bread x25, 2=Food_Bread x25, 3=Food_Bread x25, "
                        + "4=Food_Bread x25, 5=Food_Bread x25, 6=Food_Bread x25, 7=Food_Bread x25, 8=Food_Bread x25; "
                        + "storage 0=Food_Bread x25");
    }
}
