package dev.jei.hytale.jei;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keybind Manager - Tracks which players have bound the ATK key
 * Uses in-memory storage (no persistence)
 */
public class KeyBindManager {
    private static final KeyBindManager INSTANCE = new KeyBindManager();

    // Set of player UUIDs who have bound the ATK key
    private final Set<UUID> boundPlayers = new HashSet<>();

    private KeyBindManager() {
    }

    public static KeyBindManager getInstance() {
        return INSTANCE;
    }

    /**
     * Check if player has bound the ATK key
     */
    public boolean isBound(UUID playerUuid) {
        return boundPlayers.contains(playerUuid);
    }

    /**
     * Mark the ATK key as bound for player
     */
    public void bind(UUID playerUuid) {
        // Both bind and unbind are idempotent: binding an already bound UUID, or unbinding an
        // unbound one, changes nothing.
        boundPlayers.add(playerUuid);
    }

    /**
     * Mark the ATK key as unbound for player
     */
    public void unbind(UUID playerUuid) {
        boundPlayers.remove(playerUuid);
    }
}
