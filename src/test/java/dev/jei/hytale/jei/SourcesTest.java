/*
 * Covers where items come from: the How to Obtain page, the ItemSourceManager calls that other
 * plugins make, the mob drop, ore and mod lookups, and the chances computed from drop lists. Page
 * tests go through Console.run like the other test classes. The other tests call Console.run first
 * so the assets are loaded, then query the singletons directly.
 * dropChancesFollowMultipleChoiceAndDroplistRules writes its own world into a temporary folder.
 */
package dev.jei.hytale.jei;

import static dev.jei.hytale.jei.Console.assertLines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.server.core.asset.type.item.config.ItemDropList;

import dev.jei.hytale.jei.ItemSourceManager.ItemSource;
import dev.jei.hytale.jei.ItemSourceManager.SourceType;
import dev.jei.hytale.jei.detection.DropTableUtility;
import dev.jei.hytale.jei.detection.DropTableUtility.DropInfo;
import dev.jei.hytale.jei.detection.MobDropDetector;
import dev.jei.hytale.jei.detection.OreDetector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Jobs 10 and 12: how to obtain an item, and the calls other plugins make. */
class SourcesTest {

    @Test
    void howToObtainListsMobDropsOresAndManualSources() throws Exception {
        // Trace: opens How to Obtain for meat, closes it back to the meat detail, then repeats for
        // iron ore and for hide. It ends on the iron bar detail, which has no sources.
        String out = Console.run("/atk search meat", "click #ItemGrid[0][0]", "click #HowToObtainButton", "click #CloseButton",
                "/atk search ore_iron", "click #ItemGrid[0][0]", "click #HowToObtainButton",
                "/atk search hide", "click #ItemGrid[0][0]", "click #HowToObtainButton",
                "/atk search bar_iron", "click #ItemGrid[0][0]");
        // Mob drop details give the chance and the count per kill, for example 37.5% and 1 for the
        // Skeleton Archer, and 100.0% and 1-2 for the grey wolf. The iron bar's How to Obtain
        // button is hidden.
        assertLines(out,
                "set #HowToObtainCount.Text = 3 sources",
                "[page] HowToObtainPage",
                "set #SourceCount.Text = 3 source(s) found",
                "set #SourcesList[0] #SourceDescription.Text = Dropped by Skeleton Archer",
                "set #SourcesList[0] #SourceDetails.Text = 37.5% chance, 1 per kill",
                "set #SourcesList[1] #SourceDescription.Text = Dropped by Skeletal Fighter",
                "set #SourcesList[2] #SourceDescription.Text = Dropped by Wolf Grey",
                "set #SourcesList[2] #SourceDetails.Text = 100.0% chance, 1-2 per kill",
                "[page] ItemDetailPage",
                "set #ItemIcon.ItemId = Food_Raw_Meat",
                "set #SourceCount.Text = 1 source(s) found",
                "set #SourcesList[0] #SourceType.Text = Mining",
                "set #SourcesList[0] #SourceDescription.Text = Iron veins in stone and cave walls",
                "set #SourcesList[0] #SourceDetails.Text = Y: 10-64, Uncommon in Zone 1, Zone 2",
                "set #SourcesList[0] #SourceType.Text = Mob Drop",
                "set #SourcesList[0] #SourceDescription.Text = Dropped by small animals",
                "set #SourcesList[0] #SourceDetails.Text = Rabbit, Fox, Squirrel, Chicken",
                "set #ItemIcon.ItemId = Ingredient_Bar_Iron",
                "set #HowToObtainButton.Visible = false");
        assertFalse(out.contains("[client]"), out);
    }

    @Test
    void otherPluginsAddAndReadSourcesAndRefreshDetection() throws Exception {
        // Starts the server with no input so the assets are loaded before the singletons are
        // queried.
        Console.run();
        ItemSourceManager manager = ItemSourceManager.getInstance();
        assertFalse(manager.hasSources("Test_Plugin_Item"));
        // A source added by a plugin makes hasSources true and is the first entry returned for
        // that id.
        manager.addSource("Test_Plugin_Item", new ItemSource(SourceType.TRADING, "Sold by the merchant", "5 coins"));
        assertTrue(manager.hasSources("Test_Plugin_Item"));
        assertEquals("Sold by the merchant", manager.getSources("Test_Plugin_Item").get(0).getDescription());

        // These refresh and reload calls must not fail. The checks after them show that detection
        // still reports the sample world's 3 mobs with drops and 3 unique items.
        manager.forceRefreshDetection();
        manager.refreshAutoDetection();
        OreDetector.getInstance().reload();
        MobDropDetector detector = MobDropDetector.getInstance();
        assertEquals("Mobs with drops: 3, Unique items: 3", detector.getStatistics());
        List<DropInfo> wolf = detector.getDropsForMob("Wolf_Grey");
        assertEquals("Food_Raw_Meat", wolf.get(0).itemId);
        assertEquals("1-2", wolf.get(0).getQuantityRange());
        assertTrue(OreDetector.getInstance().isOre("Ore_Iron"));

        // Index 1 of the mod list is the Acme pack, whose 2 items match the "(2)" shown in the
        // browser's Mods section.
        ModManager.ModInfo acme = ModManager.getInstance().getModList().get(1);
        assertEquals("Acme Crystals", acme.displayName);
        assertEquals(2, acme.itemCount);
        assertTrue(ModManager.getInstance().isFromMod("acme:Glow_Crystal", "acme"));
    }

    @Test
    void detectedSourcesHideManualOnesOfTheirTypeOnly() throws Exception {
        Console.run();
        ItemSourceManager manager = ItemSourceManager.getInstance();
        // Meat has exactly 3 sources, all detected mob drops.
        List<ItemSource> meat = manager.getSources("Food_Raw_Meat");
        assertEquals(3, meat.size());
        assertTrue(meat.stream().allMatch(s -> s.getDescription().startsWith("Dropped by ") && s.getDetails().contains("per kill")));
        // Coal keeps "Found underground" as its first source, while iron ore's only source is the
        // detected vein entry.
        assertEquals("Found underground", manager.getSources("Ore_Coal").get(0).getDescription());
        assertEquals(List.of("Iron veins in stone and cave walls"),
                manager.getSources("Ore_Iron").stream().map(ItemSource::getDescription).toList());
        assertEquals(SourceType.CRAFTING, manager.getSources("Food_Bread").get(0).getType());
    }

    @Test
    void namespacedAndPathIdsFindTheSameSources() throws Exception {
        Console.run();
        ItemSourceManager manager = ItemSourceManager.getInstance();
        // A namespace prefix or a pack path before the id must give the same Ore_Iron sources as
        // the bare id.
        for (String id : new String[]{"Hytale:Ore_Iron", "Creative_Hytale:Ore_Iron", "Creative_Hytale/Ore_Iron"}) {
            assertEquals("Y: 10-64, Uncommon in Zone 1, Zone 2", manager.getSources(id).get(0).getDetails(), id);
        }
        // The mod item's ore details come from its own pack, with a different Y range and zone.
        assertEquals("Y: 0-32, Very Rare in Zone 3", manager.getSources("acme:Glow_Crystal").get(0).getDetails());
        assertTrue(manager.hasSources("Hytale:Food_Raw_Meat"));
    }

    @Test
    void dropChancesFollowMultipleChoiceAndDroplistRules(@TempDir Path dir) throws Exception {
        // Three drop lists in one Hytale pack folder. Twice names item A in two entries, Pick
        // chooses between B and C by weight, and Loop refers to itself through a Droplist entry.
        Path world = Console.world(dir, Map.of(
                "Hytale/Drops/Twice.json", """
                        {"Container": {"Type": "Multiple", "MinCount": 1, "MaxCount": 3, "Containers": [
                          {"Type": "Single", "Weight": 25, "Item": {"ItemId": "A", "QuantityMin": 1, "QuantityMax": 1}},
                          {"Type": "Single", "Weight": 25, "Item": {"ItemId": "A", "QuantityMin": 2, "QuantityMax": 2}}]}}""",
                "Hytale/Drops/Pick.json", """
                        {"Container": {"Type": "Choice", "RollsMin": 1, "RollsMax": 3, "Containers": [
                          {"Type": "Single", "Weight": 3, "Item": {"ItemId": "B", "QuantityMin": 1, "QuantityMax": 1}},
                          {"Type": "Single", "Weight": 1, "Item": {"ItemId": "C", "QuantityMin": 2, "QuantityMax": 4}}]}}""",
                "Hytale/Drops/Loop.json", """
                        {"Container": {"Type": "Multiple", "MinCount": 1, "MaxCount": 1, "Containers": [
                          {"Type": "Single", "Weight": 100, "Item": {"ItemId": "D", "QuantityMin": 1, "QuantityMax": 1}},
                          {"Type": "Droplist", "Weight": 100, "DroplistId": "Loop"}]}}"""));
        // Starts the server with no input so that ItemDropList holds these three lists.
        Console.run(world);

        // Both A entries merge into one DropInfo whose range spans their quantities, 1 to 2. The
        // asserted numbers agree with each entry being drawn half the time: 1 − 0.5 × 0.5 = 0.75,
        // and 0.5 × 1 + 0.5 × 2 = 1.5.
        DropInfo twice = drops("Twice").get("A");
        assertEquals("75.0%", twice.getChancePercent());
        assertEquals("1-2", twice.getQuantityRange());
        assertEquals(1.5, twice.expectedQuantity, 1e-9);

        // B carries three times C's weight. C keeps its own 2-4 quantity range.
        Map<String, DropInfo> pick = drops("Pick");
        assertEquals("100.0%", pick.get("B").getChancePercent());
        assertEquals(1.5, pick.get("B").expectedQuantity, 1e-9);
        assertEquals("50.0%", pick.get("C").getChancePercent());
        assertEquals("2-4", pick.get("C").getQuantityRange());

        // Loop's reference to itself must still end in a finite expected count for D, here 2.0.
        assertEquals(2.0, drops("Loop").get("D").expectedQuantity, 1e-9);
    }

    /**
     * Looks up a loaded drop list by id and keys its calculated drops by item id. Collectors.toMap
     * throws on a repeated key, so a list that returned two DropInfo values for one item would
     * fail the test.
     */
    private static Map<String, DropInfo> drops(String dropList) {
        return DropTableUtility.calculate(ItemDropList.getAssetMap().getAsset(dropList)).stream()
                .collect(Collectors.toMap(d -> d.itemId, Function.identity()));
    }
}
