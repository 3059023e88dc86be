package dev.jei.hytale.jei.pages;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.simple.StringCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.BenchRequirement;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.ItemResourceType;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemWeapon;
import com.hypixel.hytale.server.core.asset.type.item.config.ResourceType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.transaction.ItemStackTransaction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.RootInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.DamageEntityInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.combat.DamageCalculator;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.BookmarkManager;
import dev.jei.hytale.jei.ItemSourceManager;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Page that shows crafting recipes for a specific item.
 * Similar to JEI's recipe view that opens when you click an item.
 */
public class ItemDetailPage extends InteractiveCustomUIPage<ItemDetailPage.ItemDetailEventData> {

    private static final String UI_DOCUMENT = "Pages/ATK_ItemDetail.ui";
    private static final String INGREDIENT_DOCUMENT = "Pages/ATK_Ingredient.ui";
    private static final String RECIPE_INFO_DOCUMENT = "Pages/ATK_RecipeInfo.ui";
    private static final String USED_IN_ITEM_DOCUMENT = "Pages/ATK_UsedInItem.ui";

    private final String itemId;
    private final Item item;
    private final List<CraftingRecipe> recipes;
    private final List<CraftingRecipe> usedInRecipes;
    private int quantity = 1;
    private int maxStack = 64;
    private Ref<EntityStore> currentRef;
    private Store<EntityStore> currentStore;

    // Navigation stack for back button - stores item IDs we navigated from
    private String navigationStack = "";
    // Original navigation context for returning to main page
    private String returnCategory = "";
    private String returnSearch = "";
    private Set<String> returnExpanded = new HashSet<>();
    private String returnMod = "";

    public ItemDetailPage(@Nonnull PlayerRef playerRef, String itemId) {
        this(playerRef, itemId, 1);
    }

    public ItemDetailPage(@Nonnull PlayerRef playerRef, String itemId, int initialQuantity) {
        super(playerRef, CustomPageLifetime.CanDismiss, ItemDetailEventData.CODEC);
        this.itemId = itemId;
        // This is null for an unknown ID. The page still builds, with an empty properties panel
        // and the default maxStack.
        this.item = Item.getAssetMap().getAssetMap().get(itemId);
        this.recipes = new ArrayList<>();
        this.usedInRecipes = new ArrayList<>();
        // The quantity is clamped to at least 1 whatever the caller passes.
        this.quantity = Math.max(1, initialQuantity);
        if (item != null) {
            this.maxStack = item.getMaxStack();
        }
        loadRecipes();
        loadUsedInRecipes();
    }

    /**
     * Constructor with navigation state for back button support
     */
    public ItemDetailPage(@Nonnull PlayerRef playerRef, String itemId, int initialQuantity,
                          String navigationStack, String returnCategory, String returnSearch,
                          Set<String> returnExpanded, String returnMod) {
        // The chained constructor loads recipes first. The navigation fields are set afterwards
        // because they do not affect loading.
        this(playerRef, itemId, initialQuantity);
        this.navigationStack = navigationStack != null ? navigationStack : "";
        this.returnCategory = returnCategory != null ? returnCategory : "";
        this.returnSearch = returnSearch != null ? returnSearch : "";
        // The set is copied so later changes by the caller do not alter this page's return state.
        this.returnExpanded = returnExpanded != null ? new HashSet<>(returnExpanded) : new HashSet<>();
        this.returnMod = returnMod != null ? returnMod : "";
    }

    /**
     * Helper method to append an item ID to the navigation stack
     */
    private String pushToStack(String stack, String itemId) {
        // The stack is a comma-joined list of item IDs, oldest first. Pushing "C" onto "A,B" gives
        // "A,B,C", and empty IDs are never pushed.
        if (itemId == null || itemId.isEmpty()) return stack;
        if (stack == null || stack.isEmpty()) {
            return itemId;
        }
        return stack + "," + itemId;
    }

    /**
     * Helper method to pop the last item ID from the navigation stack
     * Returns array with [poppedItem, remainingStack]
     */
    private String[] popFromStack(String stack) {
        if (stack == null || stack.isEmpty()) {
            return new String[] { "", "" };
        }
        // Pops the last entry. "A,B,C" gives {"C", "A,B"}, a single "A" gives {"A", ""}, and an
        // empty or null stack gives {"", ""}. An empty first element is how callers detect that
        // there is no history.
        int lastComma = stack.lastIndexOf(',');
        if (lastComma == -1) {
            return new String[] { stack, "" };
        }
        return new String[] { stack.substring(lastComma + 1), stack.substring(0, lastComma) };
    }

    /**
     * Load all crafting recipes that produce this item
     */
    private void loadRecipes() {
        recipes.clear();

        Map<String, CraftingRecipe> allRecipes = CraftingRecipe.getAssetMap().getAssetMap();
        for (CraftingRecipe recipe : allRecipes.values()) {
            MaterialQuantity primaryOutput = recipe.getPrimaryOutput();
            // Only recipes whose primary output is this item count, not recipes that produce it as
            // a secondary output.
            if (primaryOutput != null && itemId.equals(primaryOutput.getItemId())) {
                recipes.add(recipe);
            }
        }
    }

    /**
     * Load all crafting recipes that use this item as an ingredient
     */
    private void loadUsedInRecipes() {
        usedInRecipes.clear();

        Map<String, CraftingRecipe> allRecipes = CraftingRecipe.getAssetMap().getAssetMap();

        // Get resource type IDs that this item belongs to
        List<String> itemResourceTypeIds = new ArrayList<>();
        if (item != null) {
            ItemResourceType[] resourceTypes = item.getResourceTypes();
            if (resourceTypes != null) {
                for (ItemResourceType rt : resourceTypes) {
                    if (rt.id != null) {
                        itemResourceTypeIds.add(rt.id);
                    }
                }
            }
        }

        for (CraftingRecipe recipe : allRecipes.values()) {
            MaterialQuantity[] inputs = recipe.getInput();
            if (inputs != null) {
                boolean found = false;
                // A recipe matches on its item ID or on any resource type this item carries. The
                // break ensures each recipe is added once, even when several inputs match.
                for (MaterialQuantity input : inputs) {
                    if (input == null) continue;

                    // Check direct item ID match
                    if (itemId.equals(input.getItemId())) {
                        found = true;
                        break;
                    }

                    // Check resource type match
                    String resourceTypeId = input.getResourceTypeId();
                    if (resourceTypeId != null && itemResourceTypeIds.contains(resourceTypeId)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    usedInRecipes.add(recipe);
                }
            }
        }
    }

    @Override
    public void build(
            @Nonnull Ref<EntityStore> ref,
            @Nonnull UICommandBuilder builder,
            @Nonnull UIEventBuilder events,
            @Nonnull Store<EntityStore> store
    ) {
        // These are kept so later events and reopened pages refer to the same entity and store.
        this.currentRef = ref;
        this.currentStore = store;

        Player player = playerRef.getComponent(Player.getComponentType());

        // Load the UI document
        builder.append(UI_DOCUMENT);

        // Set item icon
        builder.set("#ItemIcon.ItemId", itemId);

        // Set item name
        builder.set("#ItemName.Text", getDisplayName(itemId));

        // Set item properties
        StringBuilder properties = new StringBuilder();
        if (item != null) {
            // Show internal ID
            properties.append("ID: ").append(itemId).append("\n");

            // Check if item has a weapon component
            ItemWeapon weapon = item.getWeapon();
            if (weapon != null) {
                // Try to extract damage from the item's interactions
                String damageInfo = getWeaponDamageFromInteractions(item);
                // Weapons show extracted damage lines when any are found, and Max Stack is never
                // shown for them.
                if (damageInfo != null && !damageInfo.isEmpty()) {
                    properties.append(damageInfo);
                } else {
                    properties.append("Type: Weapon\n");
                }
                // Max Stack is not shown for weapons
            } else {
                // Only show Max Stack for non-weapons
                properties.append("Max Stack: ").append(item.getMaxStack()).append("\n");
            }

            if (item.getMaxDurability() > 0) {
                // The durability is truncated to a whole number for display.
                properties.append("Durability: ").append((int) item.getMaxDurability()).append("\n");
            }
            if (item.getItemLevel() > 0) {
                properties.append("Item Level: ").append(item.getItemLevel()).append("\n");
            }
            // Show categories
            String[] categories = item.getCategories();
            if (categories != null && categories.length > 0) {
                properties.append("Categories: ").append(String.join(", ", categories)).append("\n");
            }
            // Show if item is consumable
            if (item.isConsumable()) {
                properties.append("Consumable: Yes\n");
            }
            // Show item type if applicable
            if (item.getTool() != null) {
                properties.append("Type: Tool\n");
            } else if (item.getArmor() != null) {
                properties.append("Type: Armor\n");
            } else if (item.getGlider() != null) {
                properties.append("Type: Glider\n");
            }
        }
        builder.set("#ItemProperties.Text", properties.toString());

        // Set up "How to Obtain" button
        List<ItemSourceManager.ItemSource> sources = ItemSourceManager.getInstance().getSources(itemId);
        System.out.println("[ATK DEBUG] Item: " + itemId + " has " + sources.size() + " sources");
        if (!sources.isEmpty()) {
            builder.set("#HowToObtainButton.Visible", true);
            // The word is pluralised only above one, giving "1 source" and "3 sources".
            builder.set("#HowToObtainCount.Text", sources.size() + " source" + (sources.size() > 1 ? "s" : ""));
            events.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    "#HowToObtainButton",
                    new EventData()
                            .append("Action", "howToObtain")
            );
        } else {
            builder.set("#HowToObtainButton.Visible", false);
        }

        // Set quantity controls
        builder.set("#QuantityLabel.Text", String.valueOf(quantity));

        // Quantity control events
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#MinusButton",
                new EventData().append("Action", "minus")
        );
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#PlusButton",
                new EventData().append("Action", "plus")
        );
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#MaxButton",
                new EventData().append("Action", "max")
        );

        // Set recipes title
        if (recipes.isEmpty()) {
            builder.set("#RecipesTitle.Text", "No crafting recipes found");
        } else {
            builder.set("#RecipesTitle.Text", "Crafting Recipes (" + recipes.size() + ")");
            buildRecipes(builder, events);
        }

        // Set used in recipes section
        if (usedInRecipes.isEmpty()) {
            builder.set("#UsedInTitle.Text", "Not used in any recipe");
        } else {
            builder.set("#UsedInTitle.Text", "Used In (" + usedInRecipes.size() + ")");
            buildUsedInRecipes(builder, events);
        }

        // Back button - uses history for navigation
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#BackButton",
                new EventData().append("Action", "back")
        );

        // Set up Give button - only visible for OP players
        boolean isOp = false;
        if (player != null) {
            UUID playerUuid = player.getUuid();
            // Only the "*" permission counts as operator here, and it controls both the give
            // button and the quantity controls.
            isOp = PermissionsModule.get().hasPermission(playerUuid, "*");
        }

        if (isOp) {
            builder.set("#GiveButton.Visible", true);
            builder.set("#QuantitySection.Visible", true);
            events.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    "#GiveButton",
                    new EventData().append("Action", "give")
            );
        } else {
            builder.set("#GiveButton.Visible", false);
            builder.set("#QuantitySection.Visible", false);
        }

        // Set up Bookmark button
        if (player != null) {
            UUID playerUuid = player.getUuid();
            boolean isBookmarked = BookmarkManager.getInstance().isBookmarked(playerUuid, itemId);
            if (isBookmarked) {
                builder.set("#BookmarkIcon.Text", "-");
                builder.set("#BookmarkLabel.Text", "Remove from Bookmarks");
            } else {
                builder.set("#BookmarkIcon.Text", "+");
                builder.set("#BookmarkLabel.Text", "Add to Bookmarks");
            }
        }
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#BookmarkButton",
                new EventData().append("Action", "bookmark")
        );
    }

    private void buildRecipes(UICommandBuilder builder, UIEventBuilder events) {
        int recipeIndex = 0;
        for (CraftingRecipe recipe : recipes) {
            // Load recipe info container
            builder.append("#RecipesList", RECIPE_INFO_DOCUMENT);

            // Get bench info from recipe
            BenchRequirement[] benchRequirements = recipe.getBenchRequirement();
            String benchName = "Hand Crafting";
            int tierLevel = 0;
            if (benchRequirements != null && benchRequirements.length > 0) {
                // Only the first bench requirement is shown. An ID is preferred, then the enum
                // name of the type, and with neither the label stays "Hand Crafting".
                BenchRequirement req = benchRequirements[0];
                // Get bench name from ID
                if (req.id != null && !req.id.isEmpty()) {
                    benchName = formatBenchName(req.id);
                } else if (req.type != null) {
                    benchName = req.type.name();
                }
                tierLevel = req.requiredTierLevel;
            }
            // recipeIndex counts every recipe, and every recipe appends exactly one info document,
            // so the selector index matches the appended child.
            builder.set("#RecipesList[" + recipeIndex + "] #BenchLabel.Text", benchName);
            if (tierLevel > 0) {
                builder.set("#RecipesList[" + recipeIndex + "] #TierLabel.Text", "Tier " + tierLevel);
            } else {
                // Cleared explicitly so a tier of 0 or below shows nothing.
                builder.set("#RecipesList[" + recipeIndex + "] #TierLabel.Text", "");
            }

            // Get the crafting recipe inputs from the recipe
            MaterialQuantity[] inputs = recipe.getInput();
            System.out.println("[ATK DEBUG] Recipe " + recipe.getId() + " for " + itemId + " has " + (inputs != null ? inputs.length : "null") + " inputs");

            if (inputs != null) {
                int inputIndex = 0;
                for (MaterialQuantity input : inputs) {
                    if (input == null) continue;
                    String ingredientItemId = input.getItemId();
                    String resourceTypeId = input.getResourceTypeId();

                    if (ingredientItemId != null || resourceTypeId != null) {
                        // Add ingredient to the recipe's ingredients row
                        builder.append("#RecipesList[" + recipeIndex + "] #IngredientsRow", INGREDIENT_DOCUMENT);

                        // The child index must equal the number of ingredient documents already
                        // appended to this row. That is why inputIndex advances only after an
                        // append, and null or empty inputs leave it unchanged.
                        String selector = "#RecipesList[" + recipeIndex + "] #IngredientsRow[" + inputIndex + "]";

                        if (ingredientItemId != null) {
                            // Direct item reference
                            builder.set(selector + " #IngredientIcon.ItemId", ingredientItemId);
                            // Show quantity for items (x1, x2, etc.)
                            builder.set(selector + " #IngredientCount.Text", "x" + input.getQuantity());
                            builder.set(selector + ".TooltipText", getDisplayName(ingredientItemId));
                            events.addEventBinding(
                                    CustomUIEventBindingType.Activating,
                                    selector,
                                    new EventData()
                                            .append("Action", "viewItem")
                                            .append("ItemId", ingredientItemId)
                            );
                        } else if (resourceTypeId != null) {
                            // Resource type - show icon from first item of that type and type name
                            String representativeItemId = getFirstItemOfCategory(resourceTypeId);
                            if (representativeItemId != null) {
                                builder.set(selector + " #IngredientIcon.ItemId", representativeItemId);
                            }
                            // Set text to show category name (truncate if too long)
                            String categoryName = formatResourceTypeName(resourceTypeId);
                            // Limit to ~12 chars for display
                            String displayName = categoryName.length() > 12 ? categoryName.substring(0, 10) + "..." : categoryName;
                            // Show quantity separately if > 1
                            String quantityText = input.getQuantity() > 1 ? "\nx" + input.getQuantity() : "";
                            builder.set(selector + " #IngredientCount.Text", displayName + quantityText);
                            builder.set(selector + ".TooltipText", categoryName);

                            // Add click handler for category slots - navigate to first item
                            if (representativeItemId != null) {
                                events.addEventBinding(
                                        CustomUIEventBindingType.Activating,
                                        selector,
                                        new EventData()
                                                .append("Action", "viewItem")
                                                .append("ItemId", representativeItemId)
                                );
                            }
                        }
                        inputIndex++;
                    }
                }
            }

            recipeIndex++;
        }
    }

    private void buildUsedInRecipes(UICommandBuilder builder, UIEventBuilder events) {
        int index = 0;
        for (CraftingRecipe recipe : usedInRecipes) {
            // Get the output item
            MaterialQuantity output = recipe.getPrimaryOutput();
            // The skip happens before the append and index only advances after it, so
            // "#UsedInList[index]" always addresses the child just appended.
            if (output == null || output.getItemId() == null) continue;

            String outputItemId = output.getItemId();

            // Add item to the used in list (using UsedInItem component)
            builder.append("#UsedInList", USED_IN_ITEM_DOCUMENT);

            builder.set("#UsedInList[" + index + "] #ResultIcon.ItemId", outputItemId);
            builder.set("#UsedInList[" + index + "] #ResultName.Text", getDisplayName(outputItemId));

            // Get bench info
            BenchRequirement[] benchReqs = recipe.getBenchRequirement();
            String benchInfo = "Hand Crafting";
            if (benchReqs != null && benchReqs.length > 0) {
                BenchRequirement req = benchReqs[0];
                if (req.id != null && !req.id.isEmpty()) {
                    benchInfo = formatBenchName(req.id);
                } else if (req.type != null) {
                    benchInfo = req.type.name();
                }
            }
            builder.set("#UsedInList[" + index + "] #ResultInfo.Text", benchInfo);

            // Add click handler to navigate to the result item
            events.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    "#UsedInList[" + index + "]",
                    new EventData()
                            .append("Action", "viewItem")
                            .append("ItemId", outputItemId)
            );

            index++;
        }
    }

    private String formatBenchName(String benchId) {
        // Strips everything up to the first colon, turns underscores into spaces and upper-cases
        // the first letter of each word, leaving other letters unchanged. "mod:stone_table"
        // becomes "Stone Table".
        String name = benchId;
        if (name.contains(":")) {
            name = name.substring(name.indexOf(':') + 1);
        }
        // Replace underscores with spaces first
        name = name.replace('_', ' ');
        // Capitalize first letter of each word
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : name.toCharArray()) {
            if (c == ' ') {
                capitalizeNext = true;
                result.append(c);
            } else if (capitalizeNext) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    // Known category prefixes to strip from display names
    private static final Set<String> CATEGORY_PREFIXES = Set.of(
            "Food", "Furniture", "Plant", "Wood", "Rock", "Weapon", "Armor",
            "Potion", "Ingredient", "Utility", "Block", "Fish", "Item", "Material", "Tool"
    );

    private String getDisplayName(String itemId) {
        // Format the item ID to be more readable
        String name = itemId;
        if (name.contains(":")) {
            name = name.substring(name.indexOf(':') + 1);
        }
        // Replace underscores with spaces first
        name = name.replace('_', ' ');

        // Remove category prefix if present (e.g., "Food Bread" -> "Bread")
        for (String prefix : CATEGORY_PREFIXES) {
            if (name.startsWith(prefix + " ")) {
                name = name.substring(prefix.length() + 1);
                break;
            }
        }

        // Capitalize first letter of each word
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : name.toCharArray()) {
            if (c == ' ') {
                capitalizeNext = true;
                result.append(c);
            } else if (capitalizeNext) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Gets a representative item that matches the given resource type.
     * Prefers items whose ID contains the resource type name, otherwise the first match.
     */
    private String getFirstItemOfCategory(String resourceTypeId) {
        if (resourceTypeId == null) return null;

        String fallbackItem = null;

        // Map resource type ID to likely item names - be more specific
        String categoryMatch = resourceTypeId.toLowerCase();
        // Remove trailing 's' for matching (e.g., "Vegetables" -> "vegetable")
        if (categoryMatch.endsWith("s")) {
            categoryMatch = categoryMatch.substring(0, categoryMatch.length() - 1);
        }

        for (Item item : Item.getAssetMap().getAssetMap().values()) {
            String itemId = item.getId();
            // Skip template, debug, test, dummy and base items
            if (itemId.contains("Template") || itemId.contains("Debug") || itemId.contains("Test")) continue;
            if (itemId.contains("_Dummy") || itemId.contains("_Base")) continue;

            // Skip items with creative/debug categories
            String[] categories = item.getCategories();
            if (categories != null) {
                boolean skipItem = false;
                for (String cat : categories) {
                    if (cat.contains("Tools.Creative") || cat.contains("Debug") || cat.contains("Internal")) {
                        skipItem = true;
                        break;
                    }
                }
                if (skipItem) continue;
            }

            ItemResourceType[] resourceTypes = item.getResourceTypes();
            if (resourceTypes != null) {
                for (ItemResourceType rt : resourceTypes) {
                    if (resourceTypeId.equals(rt.id)) {
                        String itemNameLower = itemId.toLowerCase();

                        // Perfect match: item name contains the category
                        if (itemNameLower.contains(categoryMatch) || itemNameLower.contains("food_" + categoryMatch)) {
                            return itemId;
                        }

                        // Check for common ingredient patterns for this category
                        if (resourceTypeId.equals("Vegetables") &&
                            (itemNameLower.contains("carrot") || itemNameLower.contains("potato") ||
                             itemNameLower.contains("onion") || itemNameLower.contains("turnip"))) {
                            return itemId;
                        }

                        // Save first match as fallback
                        if (fallbackItem == null) {
                            fallbackItem = itemId;
                        }
                    }
                }
            }
        }
        return fallbackItem;
    }

    /**
     * Formats a resource type ID into a more readable name.
     * Uses the ResourceType asset if available.
     */
    private String formatResourceTypeName(String resourceTypeId) {
        if (resourceTypeId == null) return "Unknown";

        // Try to get the resource type asset for a proper name
        ResourceType resourceType = ResourceType.getAssetMap().getAssetMap().get(resourceTypeId);
        // The asset's name takes precedence. The split below applies only when the asset or its
        // name is absent.
        if (resourceType != null && resourceType.getName() != null) {
            return resourceType.getName();
        }

        // Fallback: format the ID nicely
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < resourceTypeId.length(); i++) {
            char c = resourceTypeId.charAt(i);
            // Each uppercase letter after the first gets a space before it. "RawMeat" becomes "Raw
            // Meat", and a run like "ABC" becomes "A B C".
            if (i > 0 && Character.isUpperCase(c)) {
                result.append(' ');
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Extracts weapon damage information from the item's interactions.
     * Checks interaction vars whose key contains "Damage" first, then the primary interaction.
     * Returns a formatted damage string, or null if no damage info found.
     */
    private String getWeaponDamageFromInteractions(Item item) {
        // First try to get damage from interaction vars (contains weapon-specific interaction IDs)
        Map<String, String> interactionVars = item.getInteractionVars();
        if (interactionVars != null && !interactionVars.isEmpty()) {
            // Only keys containing "Damage" (case-sensitive) are tried, in map iteration order.
            // The first var that resolves to damage is returned and the primary interaction is
            // never consulted.
            for (Map.Entry<String, String> entry : interactionVars.entrySet()) {
                String key = entry.getKey();
                // Look for vars that might contain weapon damage
                if (key.contains("Damage")) {
                    // Try to extract damage from the interaction ID
                    String damage = extractDamageFromInteractionVar(entry.getValue());
                    if (damage != null) {
                        return damage;
                    }
                }
            }
        }

        // Fallback: try to get damage from the primary interaction's root
        Map<InteractionType, String> interactions = item.getInteractions();
        if (interactions == null) {
            return null;
        }

        // The fallback looks only at the Primary interaction type. Every missing link in the chain
        // yields null rather than an empty string.
        String primaryInteractionId = interactions.get(InteractionType.Primary);
        if (primaryInteractionId == null) {
            return null;
        }

        RootInteraction rootInteraction = RootInteraction.getAssetMap().getAsset(primaryInteractionId);
        if (rootInteraction == null) {
            return null;
        }

        String[] interactionIds = rootInteraction.getInteractionIds();
        if (interactionIds == null) {
            return null;
        }

        for (String interactionId : interactionIds) {
            Interaction interaction = Interaction.getAssetMap().getAsset(interactionId);
            String damage = extractDamageFromInteraction(interaction);
            if (damage != null) {
                return damage;
            }
        }

        return null;
    }

    /**
     * Helper method to extract damage from an interaction var ID.
     */
    private String extractDamageFromInteractionVar(String interactionVarId) {
        if (interactionVarId == null) {
            return null;
        }

        // Try to get the RootInteraction from the ID
        RootInteraction rootInteraction = RootInteraction.getAssetMap().getAsset(interactionVarId);
        if (rootInteraction == null) {
            return null;
        }

        String[] interactionIds = rootInteraction.getInteractionIds();
        if (interactionIds == null) {
            return null;
        }

        for (String interactionId : interactionIds) {
            Interaction interaction = Interaction.getAssetMap().getAsset(interactionId);
            String damage = extractDamageFromInteraction(interaction);
            if (damage != null) {
                return damage;
            }
        }

        return null;
    }

    /**
     * Helper method to extract damage from an interaction.
     * Uses reflection to follow nested interaction IDs until a DamageEntityInteraction is found.
     */
    private String extractDamageFromInteraction(Interaction interaction) {
        if (interaction == null) {
            return null;
        }

        // Check if it's a DamageEntityInteraction
        if (interaction instanceof DamageEntityInteraction damageInteraction) {
            return extractDamageFromCalculator(damageInteraction);
        }

        // Use reflection to check for nested interaction IDs (e.g., "interactionIds" field in combo interactions)
        try {
            // Look for fields that might contain interaction IDs
            String[] fieldNames = { "interactionIds", "interactions", "interactionId", "damageInteraction" };
            for (String fieldName : fieldNames) {
                try {
                    // Only fields declared on the interaction's own runtime class are found, not
                    // inherited ones. A missing field just moves on to the next name. Any other
                    // reflection failure leaves the loop through the outer catch, so the whole
                    // nested search returns null.
                    Field field = interaction.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(interaction);

                    // A String[] field is followed one ID at a time and a single String field as
                    // one ID. The first nested interaction that yields damage wins, searched depth
                    // first.
                    if (value instanceof String[] nestedIds) {
                        for (String nestedId : nestedIds) {
                            Interaction nested = Interaction.getAssetMap().getAsset(nestedId);
                            String damage = extractDamageFromInteraction(nested);
                            if (damage != null) {
                                return damage;
                            }
                        }
                    } else if (value instanceof String nestedId) {
                        Interaction nested = Interaction.getAssetMap().getAsset(nestedId);
                        String damage = extractDamageFromInteraction(nested);
                        if (damage != null) {
                            return damage;
                        }
                    }
                } catch (NoSuchFieldException ignored) {
                    // Field doesn't exist, try next
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Extracts damage values from a DamageEntityInteraction using reflection.
     * The DamageCalculator has a private baseDamageRaw field (Object2FloatMap).
     */
    private String extractDamageFromCalculator(DamageEntityInteraction damageInteraction) {
        try {
            // Get the damageCalculator field from DamageEntityInteraction
            Field calculatorField = DamageEntityInteraction.class.getDeclaredField("damageCalculator");
            calculatorField.setAccessible(true);
            DamageCalculator calculator = (DamageCalculator) calculatorField.get(damageInteraction);

            if (calculator == null) {
                return null;
            }

            // Get the baseDamageRaw field from DamageCalculator (Object2FloatMap<String>)
            Field baseDamageField = DamageCalculator.class.getDeclaredField("baseDamageRaw");
            baseDamageField.setAccessible(true);
            Object2FloatMap<String> baseDamage = (Object2FloatMap<String>) baseDamageField.get(calculator);

            if (baseDamage == null || baseDamage.isEmpty()) {
                return null;
            }

            // Format damage values as a map
            StringBuilder sb = new StringBuilder();
            // Each damage cause gets its own line, in the map's iteration order. The value is
            // truncated rather than rounded, so 12.9 becomes "12".
            for (Object2FloatMap.Entry<String> entry : baseDamage.object2FloatEntrySet()) {
                String damageCause = entry.getKey();
                float damageValue = entry.getFloatValue();
                sb.append(formatDamageCauseName(damageCause))
                        .append(" Damage: ")
                        .append((int) damageValue)
                        .append("\n");
            }
            return sb.toString();

        } catch (Exception e) {
            System.out.println("[ATK] Error extracting damage: " + e.getMessage());
            return null;
        }
    }

    /**
     * Formats a damage cause name to be more readable.
     */
    private String formatDamageCauseName(String damageCause) {
        if (damageCause == null) {
            return "Unknown";
        }
        // Convert camelCase to Title Case with spaces
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < damageCause.length(); i++) {
            char c = damageCause.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                result.append(' ');
            }
            result.append(c);
        }
        return result.toString();
    }

    @Override
    public void handleDataEvent(
            @Nonnull Ref<EntityStore> ref,
            @Nonnull Store<EntityStore> store,
            @Nonnull ItemDetailEventData eventData
    ) {
        if (eventData == null || eventData.action == null) {
            return;
        }

        // Always update refs to current session
        this.currentRef = ref;
        this.currentStore = store;

        switch (eventData.action) {
            case "back" -> {
                // Navigate back using stack, or return to main page if empty
                Player playerBack = playerRef.getComponent(Player.getComponentType());
                if (playerBack != null) {
                    // Pop from navigation stack
                    String[] stackData = popFromStack(navigationStack);
                    String previousItemId = stackData[0];
                    String remainingStack = stackData[1];

                    // With history left, the previous item reopens with the shortened stack.
                    // Otherwise the main page is rebuilt from the saved category, search, expanded
                    // set and mod.
                    if (!previousItemId.isEmpty()) {
                        // Go back to previous item with remaining stack and same return context
                        ItemDetailPage previousPage = new ItemDetailPage(playerRef, previousItemId, 1,
                                remainingStack, returnCategory, returnSearch, returnExpanded, returnMod);
                        playerBack.getPageManager().openCustomPage(ref, store, previousPage);
                    } else {
                        // No more history, return to main page with saved state
                        ATKPage atkPage = new ATKPage(playerRef, returnCategory, returnSearch,
                                returnExpanded, returnMod);
                        playerBack.getPageManager().openCustomPage(ref, store, atkPage);
                    }
                }
            }
            case "minus" -> {
                // The quantity never drops below 1.
                if (quantity > 1) {
                    quantity--;
                }
                // Reopen page to update quantity label
                reopenPage(ref, store);
            }
            case "plus" -> {
                // The quantity never rises above maxStack, which is 64 when the item asset was not
                // found.
                if (quantity < maxStack) {
                    quantity++;
                }
                reopenPage(ref, store);
            }
            case "max" -> {
                if (quantity != maxStack) {
                    quantity = maxStack;
                }
                reopenPage(ref, store);
            }
            case "give" -> {
                Player playerGive = this.playerRef.getComponent(Player.getComponentType());
                if (playerGive != null) {
                    UUID giveUuid = playerGive.getUuid();
                    // The permission is checked again when the event arrives, so giving does not
                    // depend on the button having been hidden in build.
                    boolean isGiveOp = PermissionsModule.get().hasPermission(giveUuid, "*");
                    if (isGiveOp) {
                        giveItemAndReopen(ref, store);
                    }
                }
            }
            case "viewItem" -> {
                if (eventData.itemId != null) {
                    // Navigate to the clicked item, pushing current item to stack
                    Player player = this.playerRef.getComponent(Player.getComponentType());
                    if (player != null) {
                        // The ID pushed is this page's item, not the clicked one, so "back" on the
                        // new page returns here. The new page always starts at quantity 1.
                        String newStack = pushToStack(navigationStack, itemId);
                        ItemDetailPage detailPage = new ItemDetailPage(playerRef, eventData.itemId, 1,
                                newStack, returnCategory, returnSearch, returnExpanded, returnMod);
                        player.getPageManager().openCustomPage(ref, store, detailPage);
                    }
                }
            }
            case "bookmark" -> {
                Player playerBookmark = this.playerRef.getComponent(Player.getComponentType());
                if (playerBookmark != null) {
                    UUID playerUuid = playerBookmark.getUuid();
                    BookmarkManager.getInstance().toggleBookmark(playerUuid, itemId);
                    // Reopen page to update bookmark button
                    reopenPage(ref, store);
                }
            }
            case "howToObtain" -> {
                // Navigate to HowToObtain page, passing return context
                Player playerObtain = this.playerRef.getComponent(Player.getComponentType());
                if (playerObtain != null) {
                    // The navigation stack is not passed on. Only the main-page return context
                    // travels to the how-to-obtain page.
                    HowToObtainPage howToObtainPage = new HowToObtainPage(playerRef, itemId,
                            returnCategory, returnSearch, returnExpanded, returnMod);
                    playerObtain.getPageManager().openCustomPage(ref, store, howToObtainPage);
                }
            }
        }
    }

    /**
     * Reopen the page with current quantity
     */
    private void reopenPage(Ref<EntityStore> ref, Store<EntityStore> store) {
        Player player = this.playerRef.getComponent(Player.getComponentType());
        if (player != null) {
            // All navigation and return state is carried over, so reopening does not lose the back
            // history.
            ItemDetailPage newPage = new ItemDetailPage(playerRef, itemId, quantity,
                    navigationStack, returnCategory, returnSearch, returnExpanded, returnMod);
            player.getPageManager().openCustomPage(ref, store, newPage);
        }
    }

    /**
     * Gives the item to the player (OP feature) and reopens the page.
     * Items are added to the hotbar first, with any remainder going to storage.
     */
    private void giveItemAndReopen(Ref<EntityStore> ref, Store<EntityStore> store) {
        if (playerRef == null) {
            return;
        }

        Player player = playerRef.getComponent(Player.getComponentType());
        if (player == null) {
            return;
        }

        // Get the item
        Item item = Item.getAssetMap().getAssetMap().get(itemId);
        if (item == null) {
            return;
        }

        // Create and add item stack to hotbar
        ItemStack itemStack = new ItemStack(itemId, quantity);
        // The hotbar is tried first. Any remainder goes to storage, and a failed hotbar add that
        // reports no remainder sends the whole stack to storage.
        ItemStackTransaction hotbarResult = player.getInventory().getHotbar().addItemStack(itemStack);

        // If hotbar is full, try regular storage
        if (!hotbarResult.succeeded() || hotbarResult.getRemainder() != null) {
            ItemStack remainder = hotbarResult.getRemainder();
            if (remainder != null) {
                player.getInventory().getStorage().addItemStack(remainder);
            } else {
                player.getInventory().getStorage().addItemStack(itemStack);
            }
        }

        // Send inventory update to client
        player.sendInventory();

        // Reopen the page
        ItemDetailPage newPage = new ItemDetailPage(playerRef, itemId, quantity,
                navigationStack, returnCategory, returnSearch, returnExpanded, returnMod);
        player.getPageManager().openCustomPage(ref, store, newPage);
    }

    /**
     * Event data for item detail page events
     */
    public static class ItemDetailEventData {
        private static final StringCodec STRING = new StringCodec();

        public String action;

        public String itemId;

        public String quantity;

        /**
         * The keys "Action" and "ItemId" must match the keys appended to the EventData in build,
         * or the fields arrive null and the event is ignored or does nothing.
         */
        public static final BuilderCodec<ItemDetailEventData> CODEC = BuilderCodec.<ItemDetailEventData>builder(
                        ItemDetailEventData.class, ItemDetailEventData::new
                )
                .append(
                        new KeyedCodec<>("Action", STRING),
                        (data, value) -> data.action = value,
                        data -> data.action
                )
                .add()
                .append(
                        new KeyedCodec<>("ItemId", STRING),
                        (data, value) -> data.itemId = value,
                        data -> data.itemId
                )
                .add()
                .append(
                        new KeyedCodec<>("Quantity", STRING),
                        (data, value) -> data.quantity = value,
                        data -> data.quantity
                )
                .add()
                .build();
    }
}
