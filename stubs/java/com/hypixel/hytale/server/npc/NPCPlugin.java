// Stand-in for the Hytale server (stubs/): the NPC roles of the packs' Roles/ folders, each with
// an index. A role of Type "Variant" names its template under Reference and changes it under
// Modify; any other role names its drop lists.
package com.hypixel.hytale.server.npc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.assetstore.AssetPack;
import com.hypixel.hytale.server.npc.asset.builder.Builder;
import com.hypixel.hytale.server.npc.asset.builder.BuilderInfo;
import com.hypixel.hytale.server.npc.asset.builder.holder.AssetHolder;
import com.hypixel.hytale.server.npc.role.Role;
import com.hypixel.hytale.server.npc.role.builders.BuilderRole;
import com.hypixel.hytale.server.npc.role.builders.BuilderRoleVariant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NPCPlugin {
    private static NPCPlugin instance = new NPCPlugin();

    private final List<String> names = new ArrayList<>();
    private final List<Builder<Role>> builders = new ArrayList<>();
    private final List<BuilderInfo> infos = new ArrayList<>();

    public static NPCPlugin get() {
        return instance;
    }

    public static void load(List<AssetPack> packs) throws IOException {
        instance = new NPCPlugin();
        for (AssetPack pack : packs) {
            for (Map.Entry<String, Path> file : pack.getFiles("Roles", ".json").entrySet()) {
                JsonObject json = JsonParser.parseString(Files.readString(file.getValue())).getAsJsonObject();
                instance.names.add(file.getKey());
                instance.builders.add("Variant".equals(string(json, "Type"))
                        ? new BuilderRoleVariant(string(json, "Reference"), json.getAsJsonObject("Modify"))
                        : new BuilderRole(holder(json, "DropList"), holder(json, "InventoryItemsDropList"),
                                holder(json, "InventoryContentsDropList")));
                instance.infos.add(new BuilderInfo(file.getValue()));
            }
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static AssetHolder holder(JsonObject json, String key) {
        String value = string(json, key);
        return value != null ? new AssetHolder(value) : null;
    }

    public List<String> getRoleTemplateNames(boolean spawnableOnly) {
        return new ArrayList<>(names);
    }

    /** The role's index, or -1 for an unknown role. */
    public int getIndex(String name) {
        return names.indexOf(name);
    }

    public Builder<Role> tryGetCachedValidRole(int index) {
        return index >= 0 && index < builders.size() ? builders.get(index) : null;
    }

    public BuilderInfo getRoleBuilderInfo(int index) {
        return index >= 0 && index < infos.size() ? infos.get(index) : null;
    }
}
