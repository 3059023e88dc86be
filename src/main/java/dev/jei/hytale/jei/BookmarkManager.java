package dev.jei.hytale.jei;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bookmark Manager - Manages player item bookmarks
 * Uses in-memory storage (no persistence)
 */
public class BookmarkManager {
    /**
     * Eagerly created singleton. Bookmarks live only in memory and are gone after a restart.
     */
    private static final BookmarkManager INSTANCE = new BookmarkManager();

    // Player UUID -> Bookmarked item IDs
    private final Map<UUID, Set<String>> playerBookmarks = new ConcurrentHashMap<>();

    private BookmarkManager() {
    }

    public static BookmarkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Add a bookmark
     */
    public void addBookmark(UUID playerUuid, String itemId) {
        // The per-player set is a concurrent key set, so adds and removes on one player's set may
        // run alongside readers. Adding an existing ID changes nothing.
        playerBookmarks.computeIfAbsent(playerUuid, k -> ConcurrentHashMap.newKeySet()).add(itemId);
    }

    /**
     * Remove a bookmark
     */
    public void removeBookmark(UUID playerUuid, String itemId) {
        Set<String> bookmarks = playerBookmarks.get(playerUuid);
        if (bookmarks != null) {
            bookmarks.remove(itemId);
        }
    }

    /**
     * Toggle bookmark state
     * @return true if bookmarked, false if unbookmarked
     */
    public boolean toggleBookmark(UUID playerUuid, String itemId) {
        // This creates an empty set for a player who had none. Returns true when the item is
        // bookmarked after the call.
        Set<String> bookmarks = playerBookmarks.computeIfAbsent(playerUuid, k -> ConcurrentHashMap.newKeySet());
        if (bookmarks.contains(itemId)) {
            bookmarks.remove(itemId);
            return false;
        } else {
            bookmarks.add(itemId);
            return true;
        }
    }

    /**
     * Check if item is bookmarked
     */
    public boolean isBookmarked(UUID playerUuid, String itemId) {
        Set<String> bookmarks = playerBookmarks.get(playerUuid);
        return bookmarks != null && bookmarks.contains(itemId);
    }

    /**
     * Get all bookmarked items for a player
     */
    public Set<String> getBookmarks(UUID playerUuid) {
        Set<String> bookmarks = playerBookmarks.get(playerUuid);
        // Returns a copy, so callers cannot change stored bookmarks through it. An unknown player
        // gets a new empty set, never null.
        return bookmarks != null ? new HashSet<>(bookmarks) : new HashSet<>();
    }

    /**
     * Get bookmark count
     */
    public int getBookmarkCount(UUID playerUuid) {
        Set<String> bookmarks = playerBookmarks.get(playerUuid);
        return bookmarks != null ? bookmarks.size() : 0;
    }

    /**
     * Clear all bookmarks for a player
     */
    public void clearBookmarks(UUID playerUuid) {
        // Drops the player's whole entry; a later add or toggle creates a fresh set.
        playerBookmarks.remove(playerUuid);
    }
}
