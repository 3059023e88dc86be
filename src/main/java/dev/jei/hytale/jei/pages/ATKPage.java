/*
 * Shows a player a browsable grid of item assets, plus block assets outside the "hytale" namespace
 * that have no item of the same id, next to a sidebar of categories, bookmarks and mods. The
 * constructor loads and groups categories from the item asset map, then filters items against the
 * selected category, the selected mod and a parsed search query. build renders the whole page from
 * that state, and handleDataEvent answers client events. A search change filters again and redraws
 * only the grid and result count. Category, toggle and mod clicks open a fresh ATKPage carrying
 * the state forward, and item clicks open ItemDetailPage.
 */
package dev.jei.hytale.jei.pages;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.simple.StringCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.BookmarkManager;
import dev.jei.hytale.jei.ModManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

public class ATKPage extends InteractiveCustomUIPage<ATKPage.ATKPageEventData> {

   /**
    * Client UI documents. ROW and ITEM_ICON build the grid rows and cells, while CATEGORY_BUTTON
    * and SECTION_HEADER fill #CategoryList.
    */
   private static final String UI_DOCUMENT = "Pages/ATK_Page.ui";
   private static final String ITEM_ICON_DOCUMENT = "Pages/ATK_ItemIcon.ui";
   private static final String CATEGORY_BUTTON_DOCUMENT = "Pages/ATK_CategoryButton.ui";
   private static final String ROW_DOCUMENT = "Pages/ATK_Row.ui";
   private static final String SECTION_HEADER_DOCUMENT = "Pages/ATK_SectionHeader.ui";

   /**
    * searchQuery is the raw input text shown in #SearchInput and handed to later pages.
    * selectedCategory is compared exactly, ignoring case, in loadItems; empty means all items, and
    * BOOKMARKS_CATEGORY switches to the bookmark view.
    */
   private String searchQuery = "";
   private String selectedCategory = "";

   /**
    * Every distinct category string found on items, minus excluded ones, sorted ignoring case;
    * read by buildCategoryHierarchy and buildCategoryList.
    */
   private List<String> categories = new ArrayList<>();
   /**
    * Items that passed loadItems; the grid draws them before displayedBlockIds, and both sizes add
    * up to the "Found N items" count.
    */
   private List<Item> displayedItems = new ArrayList<>();
   private List<String> displayedBlockIds = new ArrayList<>();
   // Category hierarchy: parent -> list of children (full category strings like "Food.Soups")
   private Map<String, List<String>> categoryHierarchy = new HashMap<>();
   /**
    * Parent names whose children are shown in the sidebar; the constructor copies the passed set,
    * so a toggle on a later page never changes this page's set.
    */
   private Set<String> expandedCategories = new HashSet<>();
   /**
    * Each text before the first dot of a dotted category; an undotted category that is also in
    * here is drawn only as a toggle row.
    */
   private Set<String> parentCategories = new HashSet<>();

   // Filter state
   private String textFilter = "";
   /**
    * Lower-cased @ and # tokens from the query; matchesFilters requires every one of them to match
    * some category of the item.
    */
   private List<String> categoryFilters = new ArrayList<>();
   private List<String> tagFilters = new ArrayList<>();
   /**
    * Mod namespace filter; empty means no filter. Items are checked through ModManager.isFromMod
    * and blocks by equal namespace.
    */
   private String selectedMod = "";

   /**
    * Default page: All Items, empty search, nothing expanded, no mod filter.
    */
   public ATKPage(@Nonnull PlayerRef playerRef) {
      this(playerRef, "", "", new HashSet<>(), "");
   }

   public ATKPage(@Nonnull PlayerRef playerRef, String category, String search) {
      this(playerRef, category, search, new HashSet<>(), "");
   }

   public ATKPage(@Nonnull PlayerRef playerRef, String category, String search, Set<String> expanded) {
      this(playerRef, category, search, expanded, "");
   }

   /**
    * The order matters: loadCategories fills categories, which buildCategoryHierarchy reads, and
    * loadItems runs last because it parses the query and filters. Null arguments become empty
    * values.
    */
   public ATKPage(@Nonnull PlayerRef playerRef, String category, String search, Set<String> expanded, String mod) {
      super(playerRef, CustomPageLifetime.CanDismiss, ATKPageEventData.CODEC);

      this.expandedCategories = expanded != null ? new HashSet<>(expanded) : new HashSet<>();
      this.selectedCategory = category != null ? category : "";
      this.searchQuery = search != null ? search : "";
      this.selectedMod = mod != null ? mod : "";

      // ModManager is refreshed before any filtering or sidebar building that asks it for
      // namespaces and the mod list.
      ModManager.getInstance().refresh();
      loadCategories();
      buildCategoryHierarchy();
      loadItems(this.searchQuery); // Parse query for @category and #tags filters
   }

   /**
    * "Tool" and, through isExcludedCategory, every "Tool." subcategory are kept out of the
    * sidebar; for example "Tool.Pickaxe" is dropped but "Tools" is kept.
    */
   private static final Set<String> EXCLUDED_CATEGORIES = Set.of(
      "Tool"
   );

   /**
    * Pseudo-category sent by the bookmarks button; when selected, loadItems shows only the
    * player's bookmarked items and loads no blocks.
    */
   private static final String BOOKMARKS_CATEGORY = "@Bookmarks";

   /**
    * Scans every item's categories, skipping nulls, exclusions and exact-string duplicates, so
    * "food" and "Food" would both stay.
    */
   private void loadCategories() {
      this.categories.clear();

      Map<String, Item> items =
         Item.getAssetMap().getAssetMap();

      for (Item item : items.values()) {
         String[] itemCategories = item.getCategories();
         if (itemCategories != null) {
            for (String category : itemCategories) {
               if (category != null && !this.categories.contains(category) && !isExcludedCategory(category)) {
                  this.categories.add(category);
               }
            }
         }
      }

      // Sorting ignores case, so the sidebar order is alphabetical regardless of capitalisation.
      this.categories.sort(String::compareToIgnoreCase);
   }

   /**
    * Matches the excluded name exactly or as a dotted prefix: "Tool" and "Tool.Axe" match,
    * "Toolbox" does not.
    */
   private boolean isExcludedCategory(String category) {
      for (String excluded : EXCLUDED_CATEGORIES) {
         if (category.equals(excluded) || category.startsWith(excluded + ".")) {
            return true;
         }
      }
      return false;
   }

   private void parseSearchQuery(String query) {
      this.textFilter = "";
      this.categoryFilters.clear();
      this.tagFilters.clear();

      if (query == null || query.isEmpty()) {
         return;
      }

      // Parse the search query for @category, #tag, and plain text
      StringBuilder textPart = new StringBuilder();
      // A leading space makes split return an empty first token, which the isEmpty check below
      // drops.
      String[] tokens = query.split("\\s+");

      for (String token : tokens) {
         if (token.startsWith("@") && token.length() > 1) {
            // Category constraint
            this.categoryFilters.add(token.substring(1).toLowerCase());
         } else if (token.startsWith("#") && token.length() > 1) {
            // Tag constraint
            this.tagFilters.add(token.substring(1).toLowerCase());
         } else if (!token.isEmpty()) {
            // Regular text search
            if (textPart.length() > 0) {
               textPart.append(" ");
            }
            textPart.append(token);
         }
      }

      // Lower-cased once here, because matchesFilters and the block loop compare it against
      // lower-cased ids.
      this.textFilter = textPart.toString().toLowerCase();
   }

   /**
    * Only dotted categories create entries: the parent is the text before the first dot and the
    * child keeps the full string. For example "Food.Soups" goes under "Food", and "A.B.C" goes
    * under "A".
    */
   private void buildCategoryHierarchy() {
      this.categoryHierarchy.clear();
      this.parentCategories.clear();

      for (String category : this.categories) {
         if (category.contains(".")) {
            // This is a subcategory
            String parent = category.substring(0, category.indexOf('.'));
            // Skip excluded parent categories (e.g., Tool.*)
            if (EXCLUDED_CATEGORIES.contains(parent)) {
               continue;
            }
            this.parentCategories.add(parent);
            this.categoryHierarchy.computeIfAbsent(parent, k -> new ArrayList<>()).add(category);
         }
      }

      // Sort children within each parent
      for (List<String> children : this.categoryHierarchy.values()) {
         // Children are sorted ignoring case so expanded groups list in alphabetical order.
         children.sort(String::compareToIgnoreCase);
      }
   }

   /**
    * A null result tells buildCategoryList that the category is undotted.
    */
   private String getParentCategory(String category) {
      if (category.contains(".")) {
         return category.substring(0, category.indexOf('.'));
      }
      return null;
   }

   /**
    * Returns the text after the first dot: "Food.Fruits" gives "Fruits", and "A.B.C" gives "B.C".
    */
   private String getChildName(String category) {
      if (category.contains(".")) {
         return category.substring(category.indexOf('.') + 1);
      }
      return category;
   }

   /**
    * Parses the query first, because matchesFilters and the block filter read the fields
    * parseSearchQuery sets. It then takes either the bookmark path or a full scan of items,
    * followed by block loading.
    */
   private void loadItems(String query) {
      this.displayedItems.clear();

      Map<String, Item> items = Item.getAssetMap().getAssetMap();

      parseSearchQuery(query);

      // Without a Player component there is no UUID, so the bookmark set is empty and the
      // bookmarks view shows nothing.
      Player player = this.playerRef.getComponent(Player.getComponentType());
      UUID playerUuid = player != null ? player.getUuid() : null;
      Set<String> bookmarks = playerUuid != null ? BookmarkManager.getInstance().getBookmarks(playerUuid) : new HashSet<>();

      // Bookmark ids with no item asset are dropped. Only matchesFilters applies here, not
      // isExcludedItem, the mod filter or the category check, and the early return skips block
      // loading.
      if (BOOKMARKS_CATEGORY.equals(this.selectedCategory)) {
         for (String bookmarkedId : bookmarks) {
            Item item = items.get(bookmarkedId);
            if (item != null && matchesFilters(item, bookmarkedId)) {
               this.displayedItems.add(item);
            }
         }
         return;
      }

      // Each item must pass, in order: the exclusion rules, the query filters, the selected
      // category and the mod filter.
      for (Map.Entry<String, Item> entry : items.entrySet()) {
         Item item = entry.getValue();
         String itemId = entry.getKey();

         // Skip excluded items (debug, template, etc.)
         if (isExcludedItem(item, itemId)) {
            continue;
         }

         if (!matchesFilters(item, itemId)) {
            continue;
         }

         // Category filter
         if (!this.selectedCategory.isEmpty()) {
            boolean matchesCategory = false;
            String[] itemCategories = item.getCategories();
            if (itemCategories != null) {
               for (String cat : itemCategories) {
                  if (cat != null && cat.equalsIgnoreCase(this.selectedCategory)) {
                     matchesCategory = true;
                     break;
                  }
               }
            }
            if (!matchesCategory) {
               continue;
            }
         }

         // Mod filter
         if (!this.selectedMod.isEmpty() && !ModManager.getInstance().isFromMod(itemId, this.selectedMod)) {
            continue;
         }

         this.displayedItems.add(item);
      }

      // Also load blocks (only when not viewing @Bookmarks and no category or category/tag filter)
      this.displayedBlockIds.clear();
      // Blocks are added only if no item has the same id, their namespace is not "hytale", they
      // match the mod and every text word, and no category, @ or # filter is active.
      if (!BOOKMARKS_CATEGORY.equals(this.selectedCategory)) {
         // Any exception while reading block assets ends block loading with the ids gathered so
         // far; the item results are kept.
         try {
            Map<String, BlockType> blocks =
               BlockType.getAssetMap().getAssetMap();

            for (String blockId : blocks.keySet()) {
               // A block that is also an item already appears through the item scan, so it would
               // otherwise show up twice.
               if (blockId == null || items.containsKey(blockId)) {
                  continue; // Skip if already an item
               }

               // Only show mod blocks (non-hytale)
               String namespace = ModManager.getInstance().getNamespace(blockId);
               // Blocks in the "hytale" namespace are never shown, even with no mod selected.
               if (namespace.equals("hytale")) {
                  continue;
               }

               // Apply mod filter
               if (!this.selectedMod.isEmpty() && !namespace.equals(this.selectedMod)) {
                  continue;
               }

               // Apply search filter
               if (!this.textFilter.isEmpty()) {
                  String lowerBlockId = blockId.toLowerCase();
                  boolean matches = true;
                  for (String word : this.textFilter.split("\\s+")) {
                     if (!lowerBlockId.contains(word)) {
                        matches = false;
                        break;
                     }
                  }
                  if (!matches) {
                     continue;
                  }
               }

               // Skip if a category or an @category/#tag filter is set (blocks don't have
               // categories for filtering)
               if (!this.selectedCategory.isEmpty() || !this.categoryFilters.isEmpty() || !this.tagFilters.isEmpty()) {
                  continue;
               }

               this.displayedBlockIds.add(blockId);
            }
         } catch (Exception e) {
            // Failures while reading block assets are ignored
         }
      }
   }

   /**
    * Returns false at the first filter that fails. Text words may appear in any order and as
    * partial strings of the id. An item with null categories fails any @ or # filter.
    */
   private boolean matchesFilters(Item item, String itemId) {
      String lowerItemId = itemId.toLowerCase();
      String[] itemCategories = item.getCategories();

      // Text filter - word-based matching (e.g., "Iron Sword" matches "Weapon_Sword_Iron")
      // All search words must be found in the item ID
      if (!this.textFilter.isEmpty()) {
         for (String word : this.textFilter.split("\\s+")) {
            if (!lowerItemId.contains(word)) {
               return false;
            }
         }
      }

      // Category filters (@food, @weapon) - all must match
      // Uses "contains" so @food matches Food, Food.Fruits, Food.Meat, etc.
      if (!this.categoryFilters.isEmpty()) {
         for (String categoryFilter : this.categoryFilters) {
            boolean matchesThisFilter = false;
            if (itemCategories != null) {
               for (String cat : itemCategories) {
                  // Substring match on the whole lower-cased category, so "@fruit" also matches
                  // "Food.Fruits" and "@food" matches "Seafood".
                  if (cat != null && cat.toLowerCase().contains(categoryFilter)) {
                     matchesThisFilter = true;
                     break;
                  }
               }
            }
            if (!matchesThisFilter) {
               return false;
            }
         }
      }

      // Tag filters (#fruit, #rare) - all must match
      // Matches against categories (e.g., #fruit matches Food.Fruits)
      if (!this.tagFilters.isEmpty()) {
         // Each tag needs at least one category containing it; "#ruit" matches "Food.Fruits"
         // through the whole-string check.
         for (String tagFilter : this.tagFilters) {
            boolean matchesThisTag = false;
            if (itemCategories != null) {
               for (String cat : itemCategories) {
                  if (cat != null) {
                     String lowerCat = cat.toLowerCase();
                     // Check if category contains the tag
                     if (lowerCat.contains(tagFilter)) {
                        matchesThisTag = true;
                        break;
                     }
                     // Also check sub-parts of category (Food.Fruit -> Fruit)
                     String[] parts = lowerCat.split("\\.");
                     for (String part : parts) {
                        if (part.contains(tagFilter)) {
                           matchesThisTag = true;
                           break;
                        }
                     }
                  }
               }
            }
            if (!matchesThisTag) {
               return false;
            }
         }
      }

      return true;
   }

   @Override
   public void build(Ref<EntityStore> ref, UICommandBuilder builder, UIEventBuilder events, Store<EntityStore> store) {
      builder.append(UI_DOCUMENT);

      builder.set("#SearchInput.Value", this.searchQuery);

      // The key "@SearchQuery" must match the codec key, which makes handleDataEvent see a
      // non-null searchQuery carrying the input's current value.
      events.addEventBinding(
         CustomUIEventBindingType.ValueChanged,
         "#SearchInput",
         EventData.of("@SearchQuery", "#SearchInput.Value"),
         false
      );

      buildCategoryList(builder, events);
      buildItemGrid(builder, events);

      // Blocks count as items in the shown total.
      int totalCount = this.displayedItems.size() + this.displayedBlockIds.size();
      StringBuilder resultText = new StringBuilder();
      resultText.append("Found ").append(totalCount).append(" items");
      if (!this.selectedCategory.isEmpty()) {
         resultText.append(" in ").append(this.selectedCategory);
      }
      if (!this.categoryFilters.isEmpty()) {
         resultText.append(" | @").append(String.join(" @", this.categoryFilters));
      }
      if (!this.tagFilters.isEmpty()) {
         resultText.append(" | #").append(String.join(" #", this.tagFilters));
      }
      builder.set("#ResultCount.Text", resultText.toString());
   }

   /**
    * Each append to #CategoryList creates the next child, so index must go up by exactly one per
    * append for the "#CategoryList[index]" selectors and bindings to hit the right row. Rows come
    * in this order: All Items, then categories with parents as toggle rows followed by their
    * expanded children, then a Mods section.
    */
   private void buildCategoryList(UICommandBuilder builder, UIEventBuilder events) {
      // Set bookmark count
      Player player = this.playerRef.getComponent(Player.getComponentType());
      UUID playerUuid = player != null ? player.getUuid() : null;
      // Without a Player component the count shows 0.
      int bookmarkCount = playerUuid != null ? BookmarkManager.getInstance().getBookmarkCount(playerUuid) : 0;
      builder.set("#BookmarksCount.Text", String.valueOf(bookmarkCount));

      // Bind bookmarks button
      events.addEventBinding(
         CustomUIEventBindingType.Activating,
         "#BookmarksButton",
         new EventData().append("Action", "category").append("Category", BOOKMARKS_CATEGORY)
      );

      // Append "All Items" button first
      builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
      builder.set("#CategoryList[0] #CategoryName.Text", "All Items");
      events.addEventBinding(
         CustomUIEventBindingType.Activating,
         "#CategoryList[0]",
         new EventData().append("Action", "category").append("Category", "")
      );

      // Starts at 1 because the All Items row took index 0.
      int index = 1;
      Set<String> addedParents = new HashSet<>();

      // Add all categories in a flat list - parents with expand/collapse, children indented
      for (String category : this.categories) {
         String parent = getParentCategory(category);

         if (parent != null) {
            // This is a subcategory
            if (!addedParents.contains(parent)) {
               // Add the parent category header (clickable to expand)
               addedParents.add(parent);
               // The marker shows the current state: "[-] " when children are shown, "[+] " when
               // hidden.
               boolean isExpanded = this.expandedCategories.contains(parent);
               String expandIcon = isExpanded ? "[-] " : "[+] ";

               builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
               builder.set("#CategoryList[" + index + "] #CategoryName.Text", expandIcon + parent);
               events.addEventBinding(
                  CustomUIEventBindingType.Activating,
                  "#CategoryList[" + index + "]",
                  new EventData().append("Action", "toggle").append("Category", parent)
               );
               index++;

               // If expanded, add all its children
               if (isExpanded) {
                  List<String> children = this.categoryHierarchy.get(parent);
                  if (children != null) {
                     for (String child : children) {
                        String childName = getChildName(child);
                        builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
                        // Indented with four spaces, while the event sends the full string, such
                        // as "Food.Fruits", so that loadItems' exact comparison matches.
                        builder.set("#CategoryList[" + index + "] #CategoryName.Text", "    " + childName);
                        events.addEventBinding(
                           CustomUIEventBindingType.Activating,
                           "#CategoryList[" + index + "]",
                           new EventData().append("Action", "category").append("Category", child)
                        );
                        index++;
                     }
                  }
               }
            }
         } else if (!this.parentCategories.contains(category)) {
            // Standalone category (not a parent of any subcategories)
            builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
            builder.set("#CategoryList[" + index + "] #CategoryName.Text", category);
            events.addEventBinding(
               CustomUIEventBindingType.Activating,
               "#CategoryList[" + index + "]",
               new EventData().append("Action", "category").append("Category", category)
            );
            index++;
         }
      }

      // Add any remaining parent categories that weren't covered
      for (String parent : this.parentCategories) {
         // Emits the same toggle row and children as the first loop for any parent not yet in
         // addedParents.
         if (!addedParents.contains(parent)) {
            addedParents.add(parent);
            boolean isExpanded = this.expandedCategories.contains(parent);
            String expandIcon = isExpanded ? "[-] " : "[+] ";

            builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
            builder.set("#CategoryList[" + index + "] #CategoryName.Text", expandIcon + parent);
            events.addEventBinding(
               CustomUIEventBindingType.Activating,
               "#CategoryList[" + index + "]",
               new EventData().append("Action", "toggle").append("Category", parent)
            );
            index++;

            if (isExpanded) {
               List<String> children = this.categoryHierarchy.get(parent);
               if (children != null) {
                  for (String child : children) {
                     String childName = getChildName(child);
                     builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
                     builder.set("#CategoryList[" + index + "] #CategoryName.Text", "    " + childName);
                     events.addEventBinding(
                        CustomUIEventBindingType.Activating,
                        "#CategoryList[" + index + "]",
                        new EventData().append("Action", "category").append("Category", child)
                     );
                     index++;
                  }
               }
            }
         }
      }

      // === MODS SECTION ===
      List<ModManager.ModInfo> mods = ModManager.getInstance().getModList();
      // The Mods section appears only if at least one mod's namespace is not "hytale".
      boolean hasThirdPartyMods = mods.stream().anyMatch(m -> !m.namespace.equals("hytale"));

      if (hasThirdPartyMods) {
         // Add "Mods" section header
         builder.append("#CategoryList", SECTION_HEADER_DOCUMENT);
         builder.set("#CategoryList[" + index + "] #SectionName.Text", "Mods");
         // The header has no binding but still takes a child slot, so index must advance past it.
         index++;

         // Add each mod as a clickable filter
         for (ModManager.ModInfo mod : mods) {
            if (mod.namespace.equals("hytale")) {
               continue; // Skip vanilla
            }

            // For example, a mod shows as "Display Name (42)"; the click sends its namespace as
            // ModName.
            String label = mod.displayName + " (" + mod.itemCount + ")";
            builder.append("#CategoryList", CATEGORY_BUTTON_DOCUMENT);
            builder.set("#CategoryList[" + index + "] #CategoryName.Text", label);
            events.addEventBinding(
               CustomUIEventBindingType.Activating,
               "#CategoryList[" + index + "]",
               new EventData().append("Action", "mod").append("ModName", mod.namespace)
            );
            index++;
         }
      }
   }

   /**
    * Clears the grid first, because search updates redraw into a page that already has rows. Cells
    * fill rows of eight, a new row is appended whenever colIndex is 0, and blocks carry on from
    * the items' counters. Example: 10 items and 3 blocks give row 0 with 8 items, then row 1 with
    * 2 items followed by the blocks in columns 2 to 4.
    */
   private void buildItemGrid(UICommandBuilder builder, UIEventBuilder events) {
      // Clear the existing grid
      builder.clear("#ItemGrid");

      int itemsPerRow = 8;
      int rowIndex = 0;
      int colIndex = 0;

      // First, add items
      for (int i = 0; i < this.displayedItems.size(); i++) {
         Item item = this.displayedItems.get(i);
         String itemId = item.getId();

         // Create a new row if needed
         if (colIndex == 0) {
            builder.append("#ItemGrid", ROW_DOCUMENT);
         }

         // Append item icon to current row
         builder.append("#ItemGrid[" + rowIndex + "]", ITEM_ICON_DOCUMENT);

         // Set item icon
         builder.set("#ItemGrid[" + rowIndex + "][" + colIndex + "] #ItemIcon.ItemId", itemId);
         // Shows a readable label derived by getDisplayName, while the icon and click event use
         // the raw id.
         builder.set("#ItemGrid[" + rowIndex + "][" + colIndex + "] #ItemName.Text", getDisplayName(itemId));

         // Bind click event
         events.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#ItemGrid[" + rowIndex + "][" + colIndex + "]",
            new EventData().append("Action", "select").append("ItemId", itemId)
         );

         colIndex++;
         if (colIndex >= itemsPerRow) {
            colIndex = 0;
            rowIndex++;
         }
      }

      // Also add blocks that don't have items
      for (String blockId : this.displayedBlockIds) {
         // Create a new row if needed
         if (colIndex == 0) {
            builder.append("#ItemGrid", ROW_DOCUMENT);
         }

         // Append item icon to current row
         builder.append("#ItemGrid[" + rowIndex + "]", ITEM_ICON_DOCUMENT);

         // Set block icon (same ItemIcon widget is used for blocks)
         builder.set("#ItemGrid[" + rowIndex + "][" + colIndex + "] #ItemIcon.ItemId", blockId);
         builder.set("#ItemGrid[" + rowIndex + "][" + colIndex + "] #ItemName.Text", getDisplayName(blockId));

         // Bind click event (same action as items)
         events.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#ItemGrid[" + rowIndex + "][" + colIndex + "]",
            new EventData().append("Action", "select").append("ItemId", blockId)
         );

         colIndex++;
         if (colIndex >= itemsPerRow) {
            colIndex = 0;
            rowIndex++;
         }
      }
   }

   /**
    * Case-insensitive substring checks, so for example "Debug_Stick" or any id containing "editor"
    * is hidden. The category check catches only an exact "Tool", so an item in just "Tool.Axe"
    * still appears under All Items. Bookmarked items skip this check.
    */
   private boolean isExcludedItem(Item item, String itemId) {
      String lowerItemId = itemId.toLowerCase();
      if (lowerItemId.contains("debug") || lowerItemId.contains("template") ||
          lowerItemId.contains("prototype") || lowerItemId.contains("editor")) {
         return true;
      }

      String[] itemCategories = item.getCategories();
      if (itemCategories != null) {
         for (String cat : itemCategories) {
            // Only the exact "Tool" category, not e.g. "Tools"
            if (cat != null && cat.equalsIgnoreCase("Tool")) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * A name's leading word can equal at most one of these prefixes, so the set's unordered
    * iteration does not change the result.
    */
   private static final Set<String> CATEGORY_PREFIXES = Set.of(
      "Food", "Furniture", "Plant", "Wood", "Rock", "Weapon", "Armor", "Potion",
      "Ingredient", "Utility", "Block", "Fish", "Item", "Material", "Tool"
   );

   /**
    * Example: "mymod:Weapon_Sword_Iron" becomes "Weapon_Sword_Iron", then "Weapon Sword Iron",
    * then "Sword Iron". The prefix check is case-sensitive, so "food_apple" keeps its first word
    * and becomes "Food Apple". Only the first letter of each word is raised; other letters stay as
    * they were.
    */
   private String getDisplayName(String itemId) {
      String name = itemId;

      // Drops everything up to the first colon, the namespace part.
      if (name.contains(":")) {
         name = name.substring(name.indexOf(':') + 1);
      }

      name = name.replace('_', ' ');

      for (String prefix : CATEGORY_PREFIXES) {
         if (name.startsWith(prefix + " ")) {
            name = name.substring(prefix.length() + 1);
            break;
         }
      }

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
    * Search events carry a non-null searchQuery and are handled first, then return; every other
    * event is routed by its Action value. A new query that differs only in case is ignored, and
    * the stored query keeps its old case.
    */
   @Override
   public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, ATKPageEventData eventData) {
      if (eventData == null) {
         return;
      }

      // Handle search input change
      if (eventData.searchQuery != null) {
         String newQuery = eventData.searchQuery.trim();

         if (!newQuery.equalsIgnoreCase(this.searchQuery)) {
            this.searchQuery = newQuery;
            loadItems(this.searchQuery);

            // Fresh builders carry only the grid and the result text, leaving the sidebar and the
            // search field as they are on the client.
            UICommandBuilder commandBuilder = new UICommandBuilder();
            UIEventBuilder eventBuilder = new UIEventBuilder();

            buildItemGrid(commandBuilder, eventBuilder);
            int totalCount = this.displayedItems.size() + this.displayedBlockIds.size();
            StringBuilder resultText = new StringBuilder();
            resultText.append("Found ").append(totalCount).append(" items");
            if (!this.selectedCategory.isEmpty()) {
               resultText.append(" in ").append(this.selectedCategory);
            }
            if (!this.categoryFilters.isEmpty()) {
               resultText.append(" | @").append(String.join(" @", this.categoryFilters));
            }
            if (!this.tagFilters.isEmpty()) {
               resultText.append(" | #").append(String.join(" #", this.tagFilters));
            }
            commandBuilder.set("#ResultCount.Text", resultText.toString());

            this.sendUpdate(commandBuilder, eventBuilder, false);
         }
         return;
      }

      // Handle actions
      String action = eventData.action;
      if (action == null) {
         return;
      }

      switch (action) {
         // Opens the detail page for the clicked id, passing along this page's category, query,
         // expanded set and mod.
         case "select":
            if (eventData.itemId != null) {
               Player player = this.playerRef.getComponent(Player.getComponentType());
               if (player != null) {
                  ItemDetailPage detailPage = new ItemDetailPage(this.playerRef, eventData.itemId, 1, "", this.selectedCategory, this.searchQuery, this.expandedCategories, this.selectedMod);
                  player.getPageManager().openCustomPage(ref, store, detailPage);
               }
            }
            break;

         // A null category becomes "", meaning All Items. The four-argument constructor is used,
         // so the mod filter is cleared.
         case "category":
            String newCategory = eventData.category != null ? eventData.category : "";
            Player playerCat = this.playerRef.getComponent(Player.getComponentType());
            if (playerCat != null) {
               ATKPage filteredPage = new ATKPage(this.playerRef, newCategory, this.searchQuery, this.expandedCategories);
               playerCat.getPageManager().openCustomPage(ref, store, filteredPage);
            }
            break;

         // Flips the parent in a copy and reopens with the same category and query; the mod filter
         // is cleared here as well.
         case "toggle":
            String toggleCategory = eventData.category;
            if (toggleCategory != null) {
               Set<String> newExpanded = new HashSet<>(this.expandedCategories);
               if (newExpanded.contains(toggleCategory)) {
                  newExpanded.remove(toggleCategory);
               } else {
                  newExpanded.add(toggleCategory);
               }
               Player playerToggle = this.playerRef.getComponent(Player.getComponentType());
               if (playerToggle != null) {
                  ATKPage toggledPage = new ATKPage(this.playerRef, this.selectedCategory, this.searchQuery, newExpanded);
                  playerToggle.getPageManager().openCustomPage(ref, store, toggledPage);
               }
            }
            break;

         // Selecting a mod clears the category; a null ModName becomes an empty namespace in the
         // constructor, meaning no mod filter.
         case "mod":
            String modNamespace = eventData.modName;
            Player playerMod = this.playerRef.getComponent(Player.getComponentType());
            if (playerMod != null) {
               // Open new page filtered by this mod
               ATKPage modPage = new ATKPage(this.playerRef, "", this.searchQuery, this.expandedCategories, modNamespace);
               playerMod.getPageManager().openCustomPage(ref, store, modPage);
            }
            break;
      }
   }

   /**
    * Decoded form of a client event; each field stays null unless its key was present in the
    * payload.
    */
   public static class ATKPageEventData {

      /**
       * One StringCodec instance is shared by every key below.
       */
      private static final StringCodec STRING = new StringCodec();

      public String action;
      public String query;
      public String itemId;
      public String category;
      public String searchQuery;
      public String modName;

      public static final BuilderCodec<ATKPageEventData> CODEC = BuilderCodec.builder(
            ATKPageEventData.class, ATKPageEventData::new)
         .append(new KeyedCodec<>("Action", STRING),
            (d, v) -> d.action = v,
            d -> d.action)
         .add()
         .append(new KeyedCodec<>("Query", STRING),
            (d, v) -> d.query = v,
            d -> d.query)
         .add()
         .append(new KeyedCodec<>("ItemId", STRING),
            (d, v) -> d.itemId = v,
            d -> d.itemId)
         .add()
         .append(new KeyedCodec<>("Category", STRING),
            (d, v) -> d.category = v,
            d -> d.category)
         .add()
         .append(new KeyedCodec<>("@SearchQuery", STRING),
            (d, v) -> d.searchQuery = v,
            d -> d.searchQuery)
         .add()
         .append(new KeyedCodec<>("ModName", STRING),
            (d, v) -> d.modName = v,
            d -> d.modName)
         .add()
         .build();
   }
}
