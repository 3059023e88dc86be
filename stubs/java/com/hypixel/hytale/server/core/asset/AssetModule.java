// Stand-in for the Hytale server (stubs/): loads each folder of the assets folder as an asset
// pack: one JSON file an asset, the file name its id, its keys PascalCase.
package com.hypixel.hytale.server.core.asset;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.assetstore.AssetMap;
import com.hypixel.hytale.assetstore.AssetPack;
import com.hypixel.hytale.assetstore.AssetPackManifest;
import com.hypixel.hytale.common.map.IWeightedMap;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDropList;
import com.hypixel.hytale.server.core.asset.type.item.config.ResourceType;
import com.hypixel.hytale.server.core.asset.type.item.config.container.ChoiceItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.DroplistItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.ItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.MultipleItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.SingleItemDropContainer;
import com.hypixel.hytale.server.core.modules.i18n.I18nModule;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.RootInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.DamageEntityInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.combat.DamageCalculator;
import com.hypixel.hytale.server.npc.NPCPlugin;

import it.unimi.dsi.fastutil.objects.Object2FloatLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2FloatMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class AssetModule {
    private static AssetModule instance = new AssetModule();

    /**
     * Gson fills fields from PascalCase keys here, so an unknown key is silently skipped and a
     * missing one keeps the field's default; the server reads its assets through codecs instead.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .registerTypeAdapter(ItemDropContainer.class, (JsonDeserializer<ItemDropContainer>) (json, type, context) ->
                    context.deserialize(json, switch (typeOf(json)) {
                        case "Multiple" -> MultipleItemDropContainer.class;
                        case "Choice" -> ChoiceItemDropContainer.class;
                        case "Droplist" -> DroplistItemDropContainer.class;
                        default -> SingleItemDropContainer.class;
                    }))
            // A Choice's containers are weighted by their own Weight.
            .registerTypeHierarchyAdapter(IWeightedMap.class, (JsonDeserializer<IWeightedMap<ItemDropContainer>>) (json, type, context) -> {
                IWeightedMap<ItemDropContainer> map = new IWeightedMap<>();
                for (JsonElement element : json.getAsJsonArray()) {
                    ItemDropContainer container = context.deserialize(element, ItemDropContainer.class);
                    map.add(container, container.getWeight());
                }
                return map;
            })
            .registerTypeAdapter(Interaction.class, (JsonDeserializer<Interaction>) (json, type, context) ->
                    "DamageEntity".equals(typeOf(json)) ? context.deserialize(json, DamageEntityInteraction.class) : new Interaction())
            .registerTypeAdapter(DamageCalculator.class, (JsonDeserializer<DamageCalculator>) (json, type, context) -> {
                Object2FloatMap<String> baseDamage = new Object2FloatLinkedOpenHashMap<>();
                json.getAsJsonObject().entrySet().forEach(e -> baseDamage.put(e.getKey(), e.getValue().getAsFloat()));
                return new DamageCalculator(baseDamage);
            })
            .create();

    private final List<AssetPack> packs = new ArrayList<>();

    public static AssetModule get() {
        return instance;
    }

    public List<AssetPack> getAssetPacks() {
        return packs;
    }

    private static String typeOf(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("Type");
        return type != null ? type.getAsString() : "";
    }

    public static void load(Path assetsFolder) throws IOException {
        instance = new AssetModule();
        try (Stream<Path> folders = Files.list(assetsFolder)) {
            for (Path folder : folders.filter(Files::isDirectory).sorted().toList()) {
                Path manifest = folder.resolve("manifest.json");
                instance.packs.add(new AssetPack(folder, Files.isRegularFile(manifest)
                        ? GSON.fromJson(Files.readString(manifest), AssetPackManifest.class) : null));
            }
        }
        instance.load("Items", Item.class, Item.getAssetMap());
        instance.load("BlockTypes", BlockType.class, BlockType.getAssetMap());
        instance.load("Recipes", CraftingRecipe.class, CraftingRecipe.getAssetMap());
        instance.load("ResourceTypes", ResourceType.class, ResourceType.getAssetMap());
        instance.load("Drops", ItemDropList.class, ItemDropList.getAssetMap());
        instance.load("Interactions", Interaction.class, Interaction.getAssetMap());
        instance.load("RootInteractions", RootInteraction.class, RootInteraction.getAssetMap());
        NPCPlugin.load(instance.packs);
        I18nModule.load(instance.packs);
    }

    private <T> void load(String folder, Class<T> type, AssetMap<T> map) throws IOException {
        map.clear();
        for (AssetPack pack : packs) {
            for (Map.Entry<String, Path> file : pack.getFiles(folder, ".json").entrySet()) {
                JsonObject json = JsonParser.parseString(Files.readString(file.getValue())).getAsJsonObject();
                json.addProperty("Id", file.getKey());
                map.put(file.getKey(), GSON.fromJson(json, type), pack.getName());
            }
        }
    }
}
