// Stand-in for the Hytale server (stubs/): permission groups of the players; group OP grants "*".
package com.hypixel.hytale.server.core.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PermissionsModule {
    private static final PermissionsModule INSTANCE = new PermissionsModule();
    private static final Map<String, Set<String>> GROUP_PERMISSIONS = Map.of("OP", Set.of("*"));

    private final Map<UUID, Set<String>> groups = new HashMap<>();

    public static PermissionsModule get() {
        return INSTANCE;
    }

    public void addUserToGroup(UUID uuid, String group) {
        groups.computeIfAbsent(uuid, k -> new HashSet<>()).add(group);
    }

    public Set<String> getGroupsForUser(UUID uuid) {
        return groups.getOrDefault(uuid, Set.of());
    }

    public boolean hasPermission(UUID uuid, String permission) {
        for (String group : getGroupsForUser(uuid)) {
            Set<String> granted = GROUP_PERMISSIONS.getOrDefault(group, Set.of());
            if (granted.contains(permission) || granted.contains("*")) {
                return true;
            }
        }
        return false;
    }
}
