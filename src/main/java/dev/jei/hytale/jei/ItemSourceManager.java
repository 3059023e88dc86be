/*
 * Builds, for each item, a list of ways to obtain it. It merges results from MobDropDetector and
 * OreDetector with a table of hand-written sources that the constructor fills in. Every lookup
 * first normalizes the ID by stripping namespace and path prefixes. Manual entries are read under
 * both the normalized ID and the raw ID. A manual MOB_DROP or MINING entry is hidden whenever the
 * matching detector returned at least one source, so detector output takes precedence over the
 * table.
 */
package dev.jei.hytale.jei;

import dev.jei.hytale.jei.detection.MobDropDetector;
import dev.jei.hytale.jei.detection.OreDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager for item source information
 * Provides detailed info about how to obtain specific items
 * Combines auto-detected mob drops and ores with manually defined sources
 */
public class ItemSourceManager {
    /**
     * Created on the first getInstance call and reused after that; it owns the whole manual source
     * table.
     */
    private static ItemSourceManager instance;
    /**
     * Keyed by the exact string passed to addSource, and the defaults use normalized IDs so
     * normalized lookups find them. Each list keeps insertion order, and adding the same source
     * twice stores it twice.
     */
    private final Map<String, List<ItemSource>> manualSources;
    /**
     * Only guards initializeAutoDetection, so its log line prints at most once per instance.
     */
    private boolean autoDetectionInitialized = false;

    private ItemSourceManager() {
        this.manualSources = new ConcurrentHashMap<>();
        // Defaults load during construction, so the instance returned by the first getInstance
        // call already holds the full manual table.
        loadDefaultSources();
    }

    public static ItemSourceManager getInstance() {
        if (instance == null) {
            instance = new ItemSourceManager();
        }
        return instance;
    }

    /**
     * Initialize auto-detection system (mob drops will be scanned lazily on first access)
     */
    public void initializeAutoDetection() {
        if (!autoDetectionInitialized) {
            autoDetectionInitialized = true;
            // Mark as initialized for lazy loading
            // Actual scanning happens when first item is queried
            System.out.println("[ATK] Auto-detection initialized (lazy mode - will detect when first item is queried)");
        }
    }

    /**
     * Force refresh mob drop detection
     */
    public void forceRefreshDetection() {
        // Does the same refresh as refreshAutoDetection, and also logs before and after, printing
        // the detector's statistics string.
        System.out.println("[ATK] Force refreshing mob drop detection...");
        MobDropDetector.getInstance().refresh();
        System.out.println("[ATK] Refresh complete. " + MobDropDetector.getInstance().getStatistics());
    }

    /**
     * Get all sources for an item (combines auto-detected and manual sources)
     */
    public List<ItemSource> getSources(String itemId) {
        // The result order is mob drops, then ore sources, then manual entries under the
        // normalized ID, then extra manual entries under the raw ID. A new list is built on each
        // call.
        List<ItemSource> combined = new ArrayList<>();

        // Normalize item ID for consistent lookup
        String normalizedId = normalizeItemId(itemId);

        // Add auto-detected mob drops
        List<ItemSource> mobDrops = MobDropDetector.getInstance().getSourcesForItem(normalizedId);
        combined.addAll(mobDrops);

        // Add auto-detected ore sources
        List<ItemSource> oreSources = OreDetector.getInstance().getSourcesForItem(normalizedId);
        combined.addAll(oreSources);

        // Add manual sources
        List<ItemSource> manual = manualSources.get(normalizedId);
        if (manual != null) {
            for (ItemSource source : manual) {
                // Skip manual MOB_DROP and MINING sources (auto-detection takes priority)
                boolean skipMobDrop = source.getType() == SourceType.MOB_DROP && !mobDrops.isEmpty();
                boolean skipMining = source.getType() == SourceType.MINING && !oreSources.isEmpty();
                if (!skipMobDrop && !skipMining) {
                    combined.add(source);
                }
            }
        }

        // Also check original ID if different
        if (itemId != null && !normalizedId.equals(itemId)) {
            List<ItemSource> originalManual = manualSources.get(itemId);
            if (originalManual != null) {
                for (ItemSource source : originalManual) {
                    boolean skipMobDrop = source.getType() == SourceType.MOB_DROP && !mobDrops.isEmpty();
                    boolean skipMining = source.getType() == SourceType.MINING && !oreSources.isEmpty();
                    // ItemSource does not override equals, so contains only filters out the very
                    // same object, for example one instance registered under both keys.
                    if (!skipMobDrop && !skipMining && !combined.contains(source)) {
                        combined.add(source);
                    }
                }
            }
        }

        return combined;
    }

    /**
     * Add a manual source for an item (stored under the given ID)
     */
    public void addSource(String itemId, ItemSource source) {
        // The ID is not normalized here, so callers must store under the form that lookups reach:
        // the normalized ID or the exact raw ID passed to getSources.
        manualSources.computeIfAbsent(itemId, k -> new ArrayList<>()).add(source);
    }

    /**
     * Check if item has any sources (checks both auto-detected and manual)
     */
    public boolean hasSources(String itemId) {
        // The checks short-circuit in this order: mob drops, ore, manual under the normalized ID,
        // manual under the raw ID. The ore check uses isOre rather than getSourcesForItem, and the
        // getSources skip rules are not applied.
        String normalizedId = normalizeItemId(itemId);

        // Check auto-detected mob drops
        if (MobDropDetector.getInstance().hasDropSources(normalizedId)) {
            return true;
        }

        // Check ore sources
        if (OreDetector.getInstance().isOre(normalizedId)) {
            return true;
        }

        // Check manual sources
        if (manualSources.containsKey(normalizedId) && !manualSources.get(normalizedId).isEmpty()) {
            return true;
        }

        // Check original ID
        if (itemId != null && !normalizedId.equals(itemId) && manualSources.containsKey(itemId) && !manualSources.get(itemId).isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Refresh mob drop auto-detection
     */
    public void refreshAutoDetection() {
        // Re-runs only the mob drop detector, without logging. Neither refresh method here touches
        // OreDetector.
        MobDropDetector.getInstance().refresh();
    }

    /**
     * Normalize item ID by removing namespace and path prefixes
     * e.g., "Hytale:Ingredient_Hide_Light" -> "Ingredient_Hide_Light"
     * e.g., "Creative_Hytale:Ingredient_Hide_Light" -> "Ingredient_Hide_Light"
     * e.g., "Adventure_Hytale:Ingredient_Poison_Sac" -> "Ingredient_Poison_Sac"
     */
    private String normalizeItemId(String itemId) {
        // Null becomes the empty string, so getSources(null) queries the detectors and the map
        // with "" and skips the raw-ID pass through its null check.
        if (itemId == null) return "";
        String normalized = itemId.trim();

        // Remove Hytale: prefix if exists
        if (normalized.startsWith("Hytale:")) {
            // "Hytale:Ingredient_Hide_Light" becomes "Ingredient_Hide_Light" here.
            // "Creative_Hytale:..." does not match this prefix and is handled by the colon step
            // below.
            normalized = normalized.substring(7); // Remove "Hytale:" prefix (7 chars)
        }

        // Also handle colon-separated format
        // Creative_Hytale:Item or Adventure_Hytale:Item -> just the item name
        int colonIndex = normalized.indexOf(':');
        // Cuts at the first colon, so "A:B:C" becomes "B:C". A trailing colon, as in "Foo:",
        // leaves the string unchanged because nothing follows it.
        if (colonIndex >= 0 && colonIndex < normalized.length() - 1) {
            normalized = normalized.substring(colonIndex + 1);
        }

        if (normalized.contains("/")) {
            // Format: Creative_Hytale/Item -> Item
            int slashIndex = normalized.lastIndexOf('/');
            // Keeps only the text after the last slash, so "Creative_Hytale/Item" becomes "Item"
            // and "a/b/c" becomes "c". A trailing slash leaves the string as it is.
            if (slashIndex >= 0 && slashIndex < normalized.length() - 1) {
                normalized = normalized.substring(slashIndex + 1);
            }
        }

        return normalized;
    }

    /**
     * Load default item sources for common items
     */
    private void loadDefaultSources() {
        // Hide items (animals) - NOTE: These use normalized IDs (without namespace)
        addSource("Ingredient_Hide_Light", new ItemSource(SourceType.MOB_DROP, "Dropped by small animals", "Rabbit, Fox, Squirrel, Chicken"));
        // Manual MOB_DROP entries like these appear only when MobDropDetector returns nothing for
        // the item.
        addSource("Ingredient_Hide_Soft", new ItemSource(SourceType.MOB_DROP, "Dropped by medium animals", "Sheep, Goat, Deer, Pig"));
        addSource("Ingredient_Hide_Tough", new ItemSource(SourceType.MOB_DROP, "Dropped by large animals", "Bear, Wolf, Boar, Cow, Horse"));
        addSource("Ingredient_Hide_Thick", new ItemSource(SourceType.MOB_DROP, "Dropped by very large animals", "Bull, Bison, Mammoth"));

        // Tanning (hide to leather)
        addSource("Ingredient_Leather_Light", new ItemSource(SourceType.CRAFTING, "Crafted from light hide", "Use tanning rack: 1 Hide Light → 1 Leather Light"));
        addSource("Ingredient_Leather_Soft", new ItemSource(SourceType.CRAFTING, "Crafted from soft hide", "Use tanning rack: 1 Hide Soft → 1 Leather Soft"));
        addSource("Ingredient_Leather_Tough", new ItemSource(SourceType.CRAFTING, "Crafted from tough hide", "Use tanning rack: 1 Hide Tough → 1 Leather Tough"));
        addSource("Ingredient_Leather_Thick", new ItemSource(SourceType.CRAFTING, "Crafted from thick hide", "Use tanning rack: 1 Hide Thick → 1 Leather Thick"));

        // Materials
        addSource("Ingredient_Poison_Sac", new ItemSource(SourceType.MOB_DROP, "Dropped by venomous creatures", "Spider, Cave Spider, Scorpion, Poison Snake"));
        addSource("Ingredient_Fang", new ItemSource(SourceType.MOB_DROP, "Dropped by predators", "Wolf, Bear, Tiger, Lion, Sabertooth"));
        addSource("Ingredient_Claw", new ItemSource(SourceType.MOB_DROP, "Dropped by clawed creatures", "Bear, Wolf, Eagle, Raptor"));
        addSource("Ingredient_Bone", new ItemSource(SourceType.MOB_DROP, "Dropped by undead and large creatures", "Skeleton, Zombie, Dragon, Large Beasts"));
        addSource("Ingredient_Slime", new ItemSource(SourceType.MOB_DROP, "Dropped by slimes", "Green Slime, Blue Slime, King Slime"));

        // Ores and minerals
        addSource("Ore_Coal", new ItemSource(SourceType.MINING, "Found underground", "Y: 0-128, Very common in all biomes"));
        // Manual MINING entries here appear only when OreDetector returns nothing for the same
        // normalized ID.
        addSource("Ore_Iron", new ItemSource(SourceType.MINING, "Found underground", "Y: 0-64, Common in caves and mountains"));
        addSource("Ore_Copper", new ItemSource(SourceType.MINING, "Found underground", "Y: 0-96, Common in all biomes"));
        addSource("Ore_Tin", new ItemSource(SourceType.MINING, "Found underground", "Y: 0-80, Common in hills"));
        addSource("Ore_Silver", new ItemSource(SourceType.MINING, "Found underground", "Y: 0-48, Uncommon in mountains"));
        addSource("Ore_Gold", new ItemSource(SourceType.MINING, "Found deep underground", "Y: 0-32, Rare in all biomes"));
        addSource("Ore_Mithril", new ItemSource(SourceType.MINING, "Found very deep underground", "Y: 0-24, Rare in mountains and deep caves"));
        addSource("Ore_Diamond", new ItemSource(SourceType.MINING, "Found very deep underground", "Y: 0-16, Very rare in all biomes"));
        addSource("Ore_Emerald", new ItemSource(SourceType.MINING, "Found in mountains", "Y: 0-32, Very rare, mountain biomes only"));

        // Stone
        addSource("Block_Stone", new ItemSource(SourceType.MINING, "Mine with pickaxe", "Found everywhere underground, Y: 0-256"));
        addSource("Block_Cobblestone", new ItemSource(SourceType.MINING, "Result of mining stone", "Mine any stone block without Silk Touch"));

        // Soil, sand and gravel
        addSource("Block_Dirt", new ItemSource(SourceType.GATHERING, "Dig with shovel", "Surface layer blocks, Y: 50-80"));
        addSource("Block_Grass", new ItemSource(SourceType.GATHERING, "Dig with shovel (Silk Touch)", "Top layer of terrain, Y: 60-90"));
        addSource("Block_Sand", new ItemSource(SourceType.GATHERING, "Dig with shovel", "Beaches, deserts, and riverbeds"));
        addSource("Block_Gravel", new ItemSource(SourceType.GATHERING, "Dig with shovel", "Underground and beaches, Y: 0-80"));
        addSource("Block_Clay", new ItemSource(SourceType.GATHERING, "Dig with shovel in water", "Underwater in rivers and lakes"));

        // Wood types
        addSource("Wood_Oak", new ItemSource(SourceType.GATHERING, "Chop oak trees", "Common in forests, plains, and grasslands"));
        addSource("Wood_Birch", new ItemSource(SourceType.GATHERING, "Chop birch trees", "Common in plains and light forests"));
        addSource("Wood_Spruce", new ItemSource(SourceType.GATHERING, "Chop spruce trees", "Common in taiga and mountain biomes"));
        addSource("Wood_Pine", new ItemSource(SourceType.GATHERING, "Chop pine trees", "Common in coniferous forests"));
        addSource("Wood_Dark_Oak", new ItemSource(SourceType.GATHERING, "Chop dark oak trees", "Common in dark forests and swamps"));
        addSource("Wood_Jungle", new ItemSource(SourceType.GATHERING, "Chop jungle trees", "Common in jungle biomes"));
        addSource("Wood_Acacia", new ItemSource(SourceType.GATHERING, "Chop acacia trees", "Common in savanna biomes"));

        // Seeds and crops
        addSource("Seed_Wheat", new ItemSource(SourceType.GATHERING, "Break tall grass", "Found in grasslands and plains"));
        addSource("Crop_Wheat", new ItemSource(SourceType.FARMING, "Grow from wheat seeds", "Plant on farmland, harvest when golden"));
        addSource("Seed_Carrot", new ItemSource(SourceType.GATHERING, "Found in village farms", "Rarely dropped by zombies"));
        addSource("Crop_Carrot", new ItemSource(SourceType.FARMING, "Plant carrot", "Grows on farmland"));
        addSource("Seed_Potato", new ItemSource(SourceType.GATHERING, "Found in village farms", "Rarely dropped by zombies"));
        addSource("Crop_Potato", new ItemSource(SourceType.FARMING, "Plant potato", "Grows on farmland"));
        addSource("Seed_Tomato", new ItemSource(SourceType.GATHERING, "Found in village farms", "Harvest wild tomato plants"));
        addSource("Crop_Tomato", new ItemSource(SourceType.FARMING, "Grow from tomato seeds", "Plant on farmland"));

        // Food
        addSource("Food_Apple", new ItemSource(SourceType.GATHERING, "Drops from oak trees", "Break leaves or wait for natural drop"));
        // The detectors never suppress CRAFTING, GATHERING, FARMING or FISHING entries; these
        // defaults always appear.
        addSource("Food_Bread", new ItemSource(SourceType.CRAFTING, "Crafted from wheat", "3 Wheat → 1 Bread"));
        addSource("Food_Raw_Meat", new ItemSource(SourceType.MOB_DROP, "Dropped by animals", "Cow, Pig, Sheep, Chicken, Rabbit"));
        addSource("Food_Cooked_Meat", new ItemSource(SourceType.CRAFTING, "Cook raw meat in furnace", "1 Raw Meat + Fuel → 1 Cooked Meat"));
        addSource("Food_Raw_Fish", new ItemSource(SourceType.FISHING, "Catch with fishing rod", "Any water source"));
        addSource("Food_Cooked_Fish", new ItemSource(SourceType.CRAFTING, "Cook raw fish in furnace", "1 Raw Fish + Fuel → 1 Cooked Fish"));

        // Miscellaneous drops
        addSource("Ingredient_String", new ItemSource(SourceType.MOB_DROP, "Dropped by spiders", "Spider, Cave Spider, Giant Spider"));
        addSource("Ingredient_Feather", new ItemSource(SourceType.MOB_DROP, "Dropped by birds", "Chicken, Duck, Parrot, Eagle"));
        addSource("Ingredient_Wool", new ItemSource(SourceType.GATHERING, "Shear sheep", "Use shears on sheep, regrows over time"));
        addSource("Ingredient_Egg", new ItemSource(SourceType.GATHERING, "Laid by chickens", "Check chicken coops regularly"));
        addSource("Ingredient_Milk", new ItemSource(SourceType.GATHERING, "Milk cows", "Use bucket on cow"));
    }

    /**
     * Item source description with details
     */
    public static class ItemSource {
        /**
         * Controls both the icon and the color through the enum, and getSources compares it by
         * identity to apply the skip rules.
         */
        private final SourceType type;
        private final String description;
        /**
         * Free text shown alongside the description; the defaults put spawn heights, mob lists or
         * recipes here.
         */
        private final String details; // Additional info like coordinates, chance, etc.

        /**
         * The type must be non-null for getTypeIcon and getTypeColor to work, because both
         * delegate to it.
         */
        public ItemSource(SourceType type, String description, String details) {
            this.type = type;
            this.description = description;
            this.details = details;
        }

        public SourceType getType() { return type; }
        public String getDescription() { return description; }
        public String getDetails() { return details; }
        public String getTypeIcon() { return type.getIcon(); }
        public String getTypeColor() { return type.getColor(); }
    }

    /**
     * Source type enum with icons
     */
    public enum SourceType {
        /**
         * Each constant carries an icon glyph, a "#RRGGBB" color string and a display label.
         * TRADING, CHEST_LOOT and OTHER are not used by the defaults in this class.
         */
        MOB_DROP("🗡", "#FF5555", "Mob Drop"),
        MINING("⛏", "#AAAAAA", "Mining"),
        GATHERING("🪓", "#55AA55", "Gathering"),
        FARMING("🌾", "#FFAA00", "Farming"),
        FISHING("🎣", "#5555FF", "Fishing"),
        CRAFTING("🔨", "#FFFF55", "Crafting"),
        TRADING("💰", "#55FFFF", "Trading"),
        CHEST_LOOT("📦", "#AA55AA", "Chest Loot"),
        OTHER("❓", "#FFFFFF", "Other");

        private final String icon;
        private final String color;
        private final String displayName;

        SourceType(String icon, String color, String displayName) {
            this.icon = icon;
            this.color = color;
            this.displayName = displayName;
        }

        public String getIcon() { return icon; }
        public String getColor() { return color; }
        public String getDisplayName() { return displayName; }
    }
}
