/*
 * Shows a dismissible popup that lists every recorded source for one item, then sends the player
 * back to the item detail page when it closes. The constructor fetches the sources from
 * ItemSourceManager once. build appends the page document, fills the header labels and appends one
 * row document per source, addressing each row by its position in the list. The optional return
 * fields carry the caller's browsing state (category, search text, expanded set, mod) unchanged to
 * the detail page opened on close.
 */
package dev.jei.hytale.jei.pages;

import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.simple.StringCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import dev.jei.hytale.jei.ItemSourceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Popup page showing all ways to obtain an item
 */
public class HowToObtainPage extends InteractiveCustomUIPage<HowToObtainPage.HowToObtainEventData> {
    
    private static final String UI_DOCUMENT = "Pages/ATK_HowToObtain.ui";
    /**
     * Appended into #SourcesList once per source; build then sets labels inside each row by its
     * index.
     */
    private static final String SOURCE_ITEM_DOCUMENT = "Pages/ATK_SourceItem.ui";
    
    private final String itemId;
    private final List<ItemSourceManager.ItemSource> sources;
    
    // Return state - passed to ItemDetailPage when going back
    private String returnCategory = "";
    private String returnSearch = "";
    /**
     * Defaults leave the return state empty when the shorter constructor is used.
     */
    private Set<String> returnExpanded = new HashSet<>();
    private String returnMod = "";
    
    public HowToObtainPage(@Nonnull PlayerRef playerRef, String itemId) {
        super(playerRef, CustomPageLifetime.CanDismiss, HowToObtainEventData.CODEC);
        this.itemId = itemId;
        // Sources are fetched here once, not on each build.
        this.sources = ItemSourceManager.getInstance().getSources(itemId);
    }
    
    public HowToObtainPage(@Nonnull PlayerRef playerRef, String itemId, 
                          String returnCategory, String returnSearch, Set<String> returnExpanded, String returnMod) {
        this(playerRef, itemId);
        this.returnCategory = returnCategory != null ? returnCategory : "";
        this.returnSearch = returnSearch != null ? returnSearch : "";
        // Copied so that later changes to the caller's set do not alter what is passed back.
        this.returnExpanded = returnExpanded != null ? new HashSet<>(returnExpanded) : new HashSet<>();
        this.returnMod = returnMod != null ? returnMod : "";
    }
    
    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder builder,
                     @Nonnull UIEventBuilder events, @Nonnull Store<EntityStore> store) {
        
        // The page document has to be appended before any of its elements can be set.
        builder.append(UI_DOCUMENT);
        
        // Item icon
        builder.set("#ItemIcon.ItemId", itemId);
        
        // Item name
        builder.set("#ItemName.Text", getDisplayName(itemId));
        
        // Source count
        builder.set("#SourceCount.Text", sources.size() + " source(s) found");
        
        // Populate sources list
        int index = 0;
        for (ItemSourceManager.ItemSource source : sources) {
            // Rows are appended in list order, so the n-th appended row is addressed as
            // #SourcesList[n], matching index.
            builder.append("#SourcesList", SOURCE_ITEM_DOCUMENT);
            
            // Get type icon and name
            String icon = source.getTypeIcon();
            String typeName = source.getType().getDisplayName();
            
            // A missing icon is shown as "?".
            builder.set("#SourcesList[" + index + "] #SourceIcon.Text", icon != null ? icon : "?");
            builder.set("#SourcesList[" + index + "] #SourceType.Text", typeName);
            builder.set("#SourcesList[" + index + "] #SourceDescription.Text", source.getDescription());
            
            // Details - only show if not empty
            String details = source.getDetails();
            if (details != null && !details.isEmpty()) {
                builder.set("#SourcesList[" + index + "] #SourceDetails.Text", details);
            } else {
                // Clear details label when empty
                builder.set("#SourcesList[" + index + "] #SourceDetails.Text", "");
            }
            
            index++;
        }
        
        // Bind close button - use consistent "Action" key
        events.addEventBinding(
            CustomUIEventBindingType.Activating, 
            "#CloseButton", 
            new EventData().append("Action", "close")
        );
    }
    
    @Override
    public void handleDataEvent(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, 
                                @Nonnull HowToObtainEventData eventData) {
        // Events with no action are ignored.
        if (eventData == null || eventData.action == null) {
            return;
        }
        
        // "close" matches the value bound to #CloseButton in build; other actions do nothing.
        if ("close".equals(eventData.action)) {
            // Go back to item detail page
            Player player = playerRef.getComponent(Player.getComponentType());
            // Without a Player component nothing is opened and this popup stays as it is.
            if (player != null) {
                // Open item detail page and pass all return state
                ItemDetailPage detailPage = new ItemDetailPage(
                    playerRef, 
                    itemId, 
                    1, 
                    "", 
                    returnCategory,
                    returnSearch,
                    returnExpanded,
                    returnMod
                );
                // The stored return fields are passed on as they are; the two literal arguments
                // before them are the same however this page was opened.
                player.getPageManager().openCustomPage(ref, store, detailPage);
            }
        }
    }
    
    /**
     * Get display name for item
     */
    private String getDisplayName(String itemId) {
        // Example: "Blocks:Rock_Aluminum_Stone" becomes "Rock Aluminum Stone" and "iron_ore"
        // becomes "Iron ore". Only the first letter of each word is raised, and the other letters
        // keep their case.
        String name = itemId;
        
        // Remove namespace prefix
        if (name.contains(":")) {
            name = name.substring(name.indexOf(':') + 1);
        }
        
        // Replace underscores with spaces
        name = name.replace('_', ' ');
        
        // Capitalize first letter of each word
        StringBuilder result = new StringBuilder();
        boolean capitalizeNext = true;
        
        // Each space is kept and only arms capitalization for the next character, so consecutive
        // spaces stay in the output.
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
    
    // Event data class - uses the "Action" key
    public static class HowToObtainEventData {
        private static final StringCodec STRING = new StringCodec();
        public String action;
        
        /**
         * Maps the "Action" key of incoming event data to the action field; it is the same key the
         * close button binding sends.
         */
        public static final BuilderCodec<HowToObtainEventData> CODEC = BuilderCodec.builder(
            HowToObtainEventData.class, HowToObtainEventData::new)
            .append(new KeyedCodec<>("Action", STRING),
                (data, value) -> data.action = value,
                data -> data.action)
            .add()
            .build();
    }
}
