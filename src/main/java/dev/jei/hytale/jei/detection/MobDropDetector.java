/*
 * Builds, on first use, two indexes: one from NPC role names to the items they drop, and one from
 * item ids to the mobs that drop them. It gets every role template from the NPC plugin and
 * collects drop-list ids from the role's JSON file, from the cached role builder's fields read by
 * reflection, and from a variant's modifier scope, following variant references toward the base
 * role. Each id is resolved through the ItemDropList asset map and expanded by
 * DropTableUtility.calculate into DropInfo entries, deduplicated per role by normalized item id.
 * Every public lookup calls ensureDetected first, so detection runs lazily and is retried after a
 * cooldown while the plugin reports no roles. Item lookups normalize the caller's id the same way
 * the item index keys were normalized.
 */
package dev.jei.hytale.jei.detection;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDropList;
import com.hypixel.hytale.server.core.modules.i18n.I18nModule;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.asset.builder.Builder;
import com.hypixel.hytale.server.npc.asset.builder.BuilderInfo;
import com.hypixel.hytale.server.npc.asset.builder.holder.AssetHolder;
import com.hypixel.hytale.server.npc.role.Role;
import com.hypixel.hytale.server.npc.role.builders.BuilderRole;
import com.hypixel.hytale.server.npc.role.builders.BuilderRoleVariant;
import com.hypixel.hytale.server.npc.util.expression.ExecutionContext;
import com.hypixel.hytale.server.npc.util.expression.Scope;

import dev.jei.hytale.jei.ItemSourceManager.ItemSource;
import dev.jei.hytale.jei.ItemSourceManager.SourceType;
import dev.jei.hytale.jei.detection.DropTableUtility.DropInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single lazily created instance; the indexes live in its fields, so every caller shares the
 * results of one detection run.
 */
public class MobDropDetector {
    private static MobDropDetector instance;

    /**
     * Normalized item id to one ItemSource per role that drops it; since drops are deduplicated
     * per role before insertion, each role adds at most one source per item.
     */
    private final Map<String, List<ItemSource>> itemToMobSources = new ConcurrentHashMap<>();
    /**
     * Raw role name to its merged, item-deduplicated drops; only roles with at least one resolved
     * drop get an entry.
     */
    private final Map<String, List<DropTableUtility.DropInfo>> roleToDrops = new ConcurrentHashMap<>();
    /**
     * Set at the start of every attempt, even one that returns early, so that ensureDetected can
     * tell a run happened.
     */
    private boolean detected = false;
    /**
     * Set only once the plugin returns a non-empty role list; with detected it decides in
     * ensureDetected whether to skip, wait or retry.
     */
    private boolean detectionFoundRoles = false;
    /**
     * Wall-clock start of the last attempt made through ensureDetected, compared against
     * RETRY_COOLDOWN_MS.
     */
    private long lastDetectionAttempt = 0;
    private static final long RETRY_COOLDOWN_MS = 5000; // Retry at most every 5 seconds

    /**
     * Declared builder field names probed by reflection, in priority order; the first non-blank
     * value wins, and names containing 'inventory' are labelled Inventory, the rest Death.
     */
    private static final String[] BUILDER_FIELD_NAMES = {
            "dropListId",
            "inventoryItemsDropList",
            "inventoryContentsDropList"
    };

    /**
     * Names queried in a variant's modifier scope, in order; the first non-blank string wins,
     * labelled Harvest, Inventory or Death by the same substring rule as the JSON fields.
     */
    private static final String[] SCOPE_FIELD_NAMES = {
            "DropList",
            "dropListId",
            "HarvestDropList",
            "InventoryItemsDropList",
            "InventoryContentsDropList"
    };

    private MobDropDetector() {}

    public static MobDropDetector getInstance() {
        if (instance == null) {
            instance = new MobDropDetector();
        }
        return instance;
    }

    /**
     * Returns the shared internal list, or an immutable empty list. The id is normalized first,
     * e.g. 'Hytale:Items/Bone' loses its prefix and then its path to become 'Bone', matching how
     * the index keys were built.
     */
    public List<ItemSource> getSourcesForItem(String itemId) {
        ensureDetected();
        String normalizedId = normalizeItemId(itemId);
        List<ItemSource> sources = itemToMobSources.getOrDefault(normalizedId, Collections.emptyList());

        // Debug: Log first few lookups
        if (sources.isEmpty() && debugLookupCounter < 10) {
            System.out.println("[ATK DEBUG] Lookup for '" + itemId + "' -> normalized: '" + normalizedId + "' -> 0 sources");
            // The key sample is printed only on the first miss, so the normalized id can be
            // compared against what the index actually holds.
            if (debugLookupCounter == 0) {
                System.out.println("[ATK DEBUG] Available item keys (first 20): " +
                    itemToMobSources.keySet().stream().limit(20).toList());
            }
            debugLookupCounter++;
        }

        return sources;
    }

    /**
     * Counts logged misses; once it reaches ten, misses are no longer logged.
     */
    private int debugLookupCounter = 0;

    /**
     * Keyed by the raw role name from getRoleTemplateNames, with no normalization, so callers must
     * pass the name in that form.
     */
    public List<DropTableUtility.DropInfo> getDropsForMob(String roleId) {
        ensureDetected();
        return roleToDrops.getOrDefault(roleId, Collections.emptyList());
    }

    /**
     * True only when the normalized id has an entry with at least one source; roles whose drop
     * lists failed to resolve contribute nothing here.
     */
    public boolean hasDropSources(String itemId) {
        ensureDetected();
        String normalizedId = normalizeItemId(itemId);
        return itemToMobSources.containsKey(normalizedId) && !itemToMobSources.get(normalizedId).isEmpty();
    }

    /**
     * Empties both indexes and runs detection at once, without going through ensureDetected's
     * cooldown check.
     */
    public void refresh() {
        detected = false;
        itemToMobSources.clear();
        roleToDrops.clear();
        detectAllMobDrops();
    }

    /**
     * Three states: never run, so run now; run and found roles, so return; run and found no roles,
     * so retry only when 5000 ms have passed. Example: an attempt at t=0 finds no roles; a call at
     * t=3000 returns with empty indexes; a call at t=6000 retries.
     */
    private void ensureDetected() {
        if (detected && detectionFoundRoles) {
            return; // Detection already completed successfully
        }
        if (detected && !detectionFoundRoles) {
            // Previous attempt found nothing - retry after cooldown
            long now = System.currentTimeMillis();
            if (now - lastDetectionAttempt < RETRY_COOLDOWN_MS) {
                return; // Too soon to retry
            }
            System.out.println("[ATK DEBUG] Retrying mob drop detection (previous attempt found no roles)...");
        }
        lastDetectionAttempt = System.currentTimeMillis();
        detectAllMobDrops();
    }

    private void detectAllMobDrops() {
        // Set before anything can fail, so an early return or an exception still counts as an
        // attempt and further retries are governed by the cooldown.
        detected = true;
        try {
            NPCPlugin npcPlugin = NPCPlugin.get();
            if (npcPlugin == null) {
                System.out.println("[ATK DEBUG] NPCPlugin.get() returned NULL - mob drop detection skipped");
                return;
            }
            System.out.println("[ATK DEBUG] NPCPlugin acquired successfully");

            List<String> allRoles = npcPlugin.getRoleTemplateNames(true);
            if (allRoles == null) {
                System.out.println("[ATK DEBUG] getRoleTemplateNames(true) returned NULL");
                return;
            }
            if (allRoles.isEmpty()) {
                System.out.println("[ATK DEBUG] getRoleTemplateNames(true) returned EMPTY list");
                return;
            }
            // Set before any role is processed, so even if no role yields drops, later lookups
            // won't trigger a retry.
            detectionFoundRoles = true;
            System.out.println("[ATK DEBUG] Found " + allRoles.size() + " NPC roles. First 10:");
            for (int i = 0; i < Math.min(10, allRoles.size()); i++) {
                System.out.println("[ATK DEBUG]   - " + allRoles.get(i));
            }

            // These counters only feed the summary log printed after the loop.
            int processedCount = 0;
            int dropsFoundCount = 0;
            int rolesWithNoDroplists = 0;
            int jsonPathsChecked = 0;
            int jsonPathsValid = 0;
            int droplistIdsFound = 0;
            int droplistsResolved = 0;

            for (String roleId : allRoles) {
                try {
                    int index = npcPlugin.getIndex(roleId);
                    // Roles without a valid index are skipped before any file or builder is
                    // touched.
                    if (index < 0) continue;

                    // Try reading the role's JSON file directly
                    List<DropListLookup> dropListCandidates = new ArrayList<>();
                    // JSON candidates are added first, so when the builder reports the same id,
                    // dedupe keeps the JSON entry and its label.
                    List<DropListLookup> jsonDroplists = tryGetDropListsFromRoleJson(index, npcPlugin);
                    jsonPathsChecked++;
                    if (!jsonDroplists.isEmpty()) {
                        jsonPathsValid++;
                        dropListCandidates.addAll(jsonDroplists);
                    }

                    // Then try the builder fields
                    Builder<Role> builder = npcPlugin.tryGetCachedValidRole(index);
                    // A missing builder leaves only the JSON candidates; the builder path
                    // contributes at most one id, from the first builder in its reference chain
                    // that has one.
                    if (builder != null) {
                        DropListLookup lookup = tryGetDropListFromBuilder(builder);
                        if (lookup != null) {
                            dropListCandidates.add(lookup);
                        }
                    }

                    // Drops null or blank ids and repeated ids, keeping first-seen order.
                    dropListCandidates = dedupeDropListCandidates(dropListCandidates);
                    if (dropListCandidates.isEmpty()) {
                        rolesWithNoDroplists++;
                        continue;
                    }

                    droplistIdsFound += dropListCandidates.size();
                    // droplistIdsFound is cumulative across roles, so this per-role logging stops
                    // once five ids have been counted in total.
                    if (droplistIdsFound <= 5) {
                        for (DropListLookup lookup : dropListCandidates) {
                            System.out.println("[ATK DEBUG] Role '" + roleId + "' has droplist: " +
                                lookup.id + " (" + lookup.label + ")");
                        }
                    }

                    // Resolve ALL droplist candidates and merge drops (dedup by item)
                    Set<String> foundItemIds = new HashSet<>();
                    List<DropInfo> allDrops = new ArrayList<>();

                    // Candidates resolve in order, and foundItemIds keeps the first DropInfo per
                    // normalized item, so an item on two lists keeps the chance and quantity from
                    // the list that came first.
                    for (DropListLookup lookup : dropListCandidates) {
                        if (lookup == null || lookup.id == null || lookup.id.isBlank()) {
                            continue;
                        }
                        try {
                            // An unknown id is skipped without affecting the other candidates, and
                            // an exception inside one list is caught for that list alone.
                            ItemDropList dropList = ItemDropList.getAssetMap().getAsset(lookup.id);
                            if (dropList == null) {
                                if (droplistsResolved < 5) {
                                    System.out.println("[ATK DEBUG] ItemDropList.getAssetMap().getAsset('" + lookup.id + "') returned NULL");
                                }
                                continue;
                            }
                            droplistsResolved++;

                            List<DropInfo> drops = DropTableUtility.calculate(dropList);
                            if (droplistsResolved <= 3) {
                                System.out.println("[ATK DEBUG] Droplist '" + lookup.id + "' contains " + drops.size() + " items");
                                for (DropInfo drop : drops) {
                                    System.out.println("[ATK DEBUG]   - " + drop.itemId + " (" + drop.getChancePercent() + ")");
                                }
                            }

                            for (DropInfo drop : drops) {
                                String normalizedItemId = normalizeItemId(drop.itemId);
                                // Set.add returns false for a repeat; e.g. 'Hytale:Bone' and
                                // 'Bone' both normalize to 'Bone', so only the first is kept.
                                if (foundItemIds.add(normalizedItemId)) {
                                    allDrops.add(drop);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("[ATK DEBUG] Exception processing droplist '" + lookup.id + "': " + e.getMessage());
                        }
                    }

                    // Roles whose candidates all failed to resolve get no entry in either map and
                    // are not counted as processed.
                    if (!allDrops.isEmpty()) {
                        roleToDrops.put(roleId, allDrops);
                        dropsFoundCount += allDrops.size();
                        String mobName = formatMobName(roleId);
                        for (DropInfo drop : allDrops) {
                            String normalizedItemId = normalizeItemId(drop.itemId);
                            // The text comes from the kept DropInfo: the mob name, then its chance
                            // and quantity range as formatted by DropInfo.
                            ItemSource source = new ItemSource(
                                    SourceType.MOB_DROP,
                                    "Dropped by " + mobName,
                                    String.format("%s chance, %s per kill",
                                            drop.getChancePercent(),
                                            drop.getQuantityRange())
                            );
                            // One source is appended per role, so an item dropped by three roles
                            // ends with three sources, in role iteration order.
                            itemToMobSources.computeIfAbsent(normalizedItemId, k -> new ArrayList<>()).add(source);
                        }
                        processedCount++;
                    }
                } catch (Exception e) {
                    // A failure in one role is logged and the loop moves on to the next role.
                    System.out.println("[ATK DEBUG] Exception processing role '" + roleId + "': " + e.getMessage());
                    e.printStackTrace();
                }
            }
            System.out.println("[ATK DEBUG] ========== DETECTION SUMMARY ==========");
            System.out.println("[ATK DEBUG] Total roles scanned: " + allRoles.size());
            System.out.println("[ATK DEBUG] JSON paths checked: " + jsonPathsChecked);
            System.out.println("[ATK DEBUG] JSON paths with droplists: " + jsonPathsValid);
            System.out.println("[ATK DEBUG] Roles with no droplist candidates: " + rolesWithNoDroplists);
            System.out.println("[ATK DEBUG] Total droplist IDs found: " + droplistIdsFound);
            System.out.println("[ATK DEBUG] Droplists successfully resolved: " + droplistsResolved);
            System.out.println("[ATK DEBUG] Mobs with drops: " + processedCount);
            System.out.println("[ATK DEBUG] Total drop entries: " + dropsFoundCount);
            System.out.println("[ATK DEBUG] Unique items with mob drop sources: " + itemToMobSources.size());
            System.out.println("[ATK DEBUG] ==========================================");
        } catch (Exception e) {
            // Catches failures outside the per-role loop, such as the plugin or role list lookup;
            // the indexes keep whatever was added before the failure.
            System.out.println("[ATK DEBUG] CRITICAL ERROR during mob drop detection: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Walks at most ten builders. At each one it checks the fields, and if none is set it moves
     * from a variant to its referenced role. A non-variant builder comes back unchanged from
     * resolveBaseRoleBuilder, so the walk ends there with null. A negative reference, a missing
     * target or a self-reference also ends it with null.
     */
    private DropListLookup tryGetDropListFromBuilder(Builder<Role> builder) {
        Builder<Role> current = builder;
        for (int i = 0; i < 10 && current != null; i++) {
            DropListLookup lookup = tryGetDropListFromBuilderFields(current);
            if (lookup != null) {
                return lookup;
            }

            if (current instanceof BuilderRoleVariant variant) {
                int refIndex = variant.getReferenceIndex();
                if (refIndex < 0) {
                    return null;
                }
                Builder<Role> next = NPCPlugin.get().tryGetCachedValidRole(refIndex);
                if (next == null || next == current) {
                    return null;
                }
                current = next;
                continue;
            }

            Builder<Role> resolved = resolveBaseRoleBuilder(current);
            if (resolved == current) {
                return null;
            }
            current = resolved;
        }
        return null;
    }

    /**
     * The variant's modifier scope is tried before the reflected fields, so a scope value takes
     * precedence over a field value on the same builder.
     */
    private DropListLookup tryGetDropListFromBuilderFields(Builder<?> builder) {
        if (builder instanceof BuilderRoleVariant variant) {
            DropListLookup fromScope = tryGetDropListFromVariantScope(variant);
            if (fromScope != null) {
                return fromScope;
            }
        }

        for (String fieldName : BUILDER_FIELD_NAMES) {
            String value = tryReadBuilderFieldAsString(builder, fieldName);
            if (value != null && !value.isBlank()) {
                // e.g. 'dropListId' gives Death, while 'inventoryItemsDropList' and
                // 'inventoryContentsDropList' give Inventory.
                String label = fieldName.toLowerCase().contains("inventory") ? "Inventory" : "Death";
                return new DropListLookup(value, label);
            }
        }
        return null;
    }

    /**
     * Evaluates the scope with a fresh ExecutionContext. A failure on one name is swallowed so the
     * next name is still tried, and a failure creating the scope yields null.
     */
    private DropListLookup tryGetDropListFromVariantScope(BuilderRoleVariant variant) {
        try {
            ExecutionContext ctx = new ExecutionContext();
            Scope scope = variant.createModifierScope(ctx);
            if (scope == null) {
                return null;
            }
            for (String fieldName : SCOPE_FIELD_NAMES) {
                try {
                    String value = scope.getString(fieldName);
                    if (value != null && !value.isBlank()) {
                        String label;
                        if (fieldName.toLowerCase().contains("harvest")) {
                            label = "Harvest";
                        } else if (fieldName.toLowerCase().contains("inventory")) {
                            label = "Inventory";
                        } else {
                            label = "Death";
                        }
                        return new DropListLookup(value, label);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
            return null;
        }
        return null;
    }

    /**
     * Looks the field up on BuilderRole first, because getDeclaredField on a subclass does not see
     * fields declared in its superclass. It then tries the runtime class. A missing field or any
     * reflection failure yields null.
     */
    private String tryReadBuilderFieldAsString(Builder<?> builder, String fieldName) {
        ExecutionContext ctx = new ExecutionContext();
        if (builder instanceof BuilderRole) {
            try {
                Field field = BuilderRole.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(builder);
                String result = extractStringFromFieldValue(value, ctx);
                if (result != null) {
                    return result;
                }
            } catch (Exception ignored) {
            }
        }

        // Reached for builders that aren't BuilderRole, or when the BuilderRole field held no
        // usable string.
        try {
            Field field = builder.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(builder);
            return extractStringFromFieldValue(value, ctx);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * An AssetHolder is read raw first, and a blank or non-string raw value falls back to
     * get(ctx). A plain String passes through unchanged, blank included, and any other value gives
     * null.
     */
    private String extractStringFromFieldValue(Object value, ExecutionContext ctx) {
        if (value instanceof AssetHolder holder) {
            try {
                Object result = holder.rawGet(ctx);
                if (result instanceof String id && !id.isBlank()) {
                    return id;
                }
            } catch (Exception ignored) {
            }
            try {
                Object result = holder.get(ctx);
                return result instanceof String id ? id : null;
            } catch (Exception ignored) {
                return null;
            }
        }
        if (value instanceof String id) {
            return id;
        }
        return null;
    }

    /**
     * Follows variant references for up to ten hops and returns the last builder reached. It stops
     * at a non-variant, a negative reference, a missing builder or a self-reference.
     */
    private Builder<Role> resolveBaseRoleBuilder(Builder<Role> builder) {
        for (int i = 0; i < 10; i++) {
            if (!(builder instanceof BuilderRoleVariant variant)) {
                return builder;
            }
            int refIndex = variant.getReferenceIndex();
            if (refIndex < 0) {
                return builder;
            }
            Builder<Role> next = NPCPlugin.get().tryGetCachedValidRole(refIndex);
            if (next == null || next == builder) {
                return builder;
            }
            builder = next;
        }
        return builder;
    }

    /**
     * Reads the role's source file as UTF-8 and parses it with Gson. Missing info, a path that
     * isn't a regular file, I/O errors and parse errors leave the list empty, and exceptions are
     * logged.
     */
    private List<DropListLookup> tryGetDropListsFromRoleJson(int roleIndex, NPCPlugin npcPlugin) {
        List<DropListLookup> results = new ArrayList<>();
        try {
            // Get the file path for this role
            BuilderInfo info = npcPlugin.getRoleBuilderInfo(roleIndex);
            if (info == null) {
                return results;
            }

            Path path = info.getPath();
            if (path == null) {
                return results;
            }

            // Try reading the file directly if it's a file path
            if (Files.isRegularFile(path)) {
                if (debugJsonCounter < 3) {
                    System.out.println("[ATK DEBUG] Reading JSON file: " + path);
                }
                String content = Files.readString(path, StandardCharsets.UTF_8);
                JsonElement element = JsonParser.parseString(content);
                if (element != null && element.isJsonObject()) {
                    JsonObject root = element.getAsJsonObject();

                    if (debugJsonCounter < 3) {
                        System.out.println("[ATK DEBUG] JSON root keys: " + root.keySet());
                    }

                    // Check under "Modify" section first
                    if (root.has("Modify")) {
                        // Ids from Modify are added before root ids, so when both declare the same
                        // id, dedupe keeps the Modify entry.
                        JsonElement modifyElement = root.get("Modify");
                        if (modifyElement.isJsonObject()) {
                            if (debugJsonCounter < 3) {
                                System.out.println("[ATK DEBUG] Found 'Modify' section with keys: " + modifyElement.getAsJsonObject().keySet());
                            }
                            extractDropListsFromJson(modifyElement.getAsJsonObject(), results);
                        }
                    }

                    // Also check at root level
                    extractDropListsFromJson(root, results);

                    if (debugJsonCounter < 3 && results.isEmpty()) {
                        System.out.println("[ATK DEBUG] No droplist fields found in JSON");
                    }

                    // Advances only for files that parse as JSON objects, so non-file or
                    // non-object paths keep being logged until three object files have been read.
                    debugJsonCounter++;
                } else {
                    if (debugJsonCounter < 3) {
                        System.out.println("[ATK DEBUG] JSON file is not a valid object: " + path);
                    }
                }
            } else {
                if (debugJsonCounter < 3) {
                    System.out.println("[ATK DEBUG] JSON path is not a regular file: " + path);
                }
            }
        } catch (Exception e) {
            System.out.println("[ATK DEBUG] Exception reading JSON for roleIndex " + roleIndex + ": " + e.getMessage());
        }
        return results;
    }

    private int debugJsonCounter = 0;

    /**
     * Unlike the scope lookup, every matching field is added, not just the first, so one object
     * can contribute up to five candidates. getAsString throws for objects, arrays and JSON null,
     * so such a field is skipped.
     */
    private void extractDropListsFromJson(JsonObject json, List<DropListLookup> results) {
        String[] jsonFields = {"DropList", "dropListId", "HarvestDropList", "InventoryItemsDropList", "InventoryContentsDropList"};
        for (String fieldName : jsonFields) {
            if (json.has(fieldName)) {
                try {
                    String value = json.get(fieldName).getAsString();
                    if (value != null && !value.isBlank()) {
                        String label;
                        if (fieldName.toLowerCase().contains("harvest")) {
                            label = "Harvest";
                        } else if (fieldName.toLowerCase().contains("inventory")) {
                            label = "Inventory";
                        } else {
                            label = "Death";
                        }
                        results.add(new DropListLookup(value, label));
                    }
                } catch (Exception ignored) {
                    // Field might not be a string
                }
            }
        }
    }

    /**
     * LinkedHashMap keeps first-seen order, and putIfAbsent keeps the label of an id's first
     * occurrence.
     */
    private List<DropListLookup> dedupeDropListCandidates(List<DropListLookup> candidates) {
        Map<String, DropListLookup> seen = new LinkedHashMap<>();
        for (DropListLookup lookup : candidates) {
            if (lookup == null || lookup.id == null || lookup.id.isBlank()) {
                continue;
            }
            seen.putIfAbsent(lookup.id, lookup);
        }
        return new ArrayList<>(seen.values());
    }

    /**
     * Strips the 'Hytale:' prefix, then everything up to the first colon, then everything up to
     * the last slash. E.g. 'mod:items/Bone' becomes 'items/Bone' and then 'Bone'. A colon or slash
     * at the very end is left in place, so 'Bone/' stays 'Bone/'. Null gives an empty string.
     */
    private String normalizeItemId(String itemId) {
        if (itemId == null) return "";
        String normalized = itemId.trim();
        if (normalized.startsWith("Hytale:")) {
            normalized = normalized.substring("Hytale:".length());
        }
        int colonIndex = normalized.indexOf(':');
        if (colonIndex >= 0 && colonIndex < normalized.length() - 1) {
            normalized = normalized.substring(colonIndex + 1);
        }
        int slashIndex = normalized.lastIndexOf('/');
        if (slashIndex >= 0 && slashIndex < normalized.length() - 1) {
            normalized = normalized.substring(slashIndex + 1);
        }
        return normalized;
    }

    /**
     * A translation wins if one is found. Otherwise the namespace and path are stripped, one known
     * prefix is removed, and the underscore-separated words are title-cased. E.g.
     * 'NPC_Cave_SPIDER' becomes 'Cave_SPIDER' and then 'Cave Spider'. If nothing is left, the raw
     * roleId is returned.
     */
    private String formatMobName(String roleId) {
        if (roleId == null || roleId.isEmpty()) {
            return "Unknown";
        }

        String translated = tryGetTranslatedName(roleId);
        if (translated != null && !translated.isBlank()) {
            return translated;
        }

        // Strip namespace and path
        String name = roleId;
        int colonIndex = name.indexOf(':');
        // Unlike normalizeItemId, a trailing colon or slash is cut too, which can leave an empty
        // name that falls back to roleId.
        if (colonIndex >= 0) {
            name = name.substring(colonIndex + 1);
        }
        int slashIndex = name.lastIndexOf('/');
        if (slashIndex >= 0) {
            name = name.substring(slashIndex + 1);
        }

        // Remove common NPC prefixes
        String[] prefixes = {"NPC_", "Mob_", "Entity_", "Creature_", "Monster_", "Animal_"};
        // Only the first matching prefix is removed, in array order.
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                name = name.substring(prefix.length());
                break;
            }
        }

        // Convert to title case with spaces
        StringBuilder formatted = new StringBuilder();
        String[] words = name.replace('_', ' ').split("\\s+");
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.isEmpty()) continue;

            if (i > 0) formatted.append(" ");
            formatted.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                formatted.append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }

        return formatted.length() > 0 ? formatted.toString() : roleId;
    }

    /**
     * Tries three keys in order in the en-US locale. A result that is blank or equal to its key
     * counts as no translation. Any exception yields null, and then formatMobName builds the name
     * from the id.
     */
    private String tryGetTranslatedName(String roleId) {
        try {
            I18nModule i18n = I18nModule.get();
            if (i18n == null) {
                return null;
            }

            // Try common translation keys
            String[] keys = {
                "npc." + roleId + ".name",
                "entity." + roleId + ".name",
                roleId + ".name"
            };

            for (String key : keys) {
                String translated = i18n.getMessage("en-US", key);
                if (translated != null && !translated.isBlank() && !translated.equals(key)) {
                    return translated;
                }
            }
        } catch (Exception e) {
            // Silently ignore translation errors
        }
        return null;
    }

    /**
     * Triggers detection if needed, then reports roles with drops and distinct normalized item
     * ids.
     */
    public String getStatistics() {
        ensureDetected();
        return String.format("Mobs with drops: %d, Unique items: %d",
                roleToDrops.size(), itemToMobSources.size());
    }

    /**
     * Candidate drop-list id plus a Death, Inventory or Harvest label; the label is only printed
     * in debug logs and never reaches an ItemSource.
     */
    private static class DropListLookup {
        final String id;
        final String label;

        DropListLookup(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }
}
