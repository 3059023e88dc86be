// Stand-in for the Hytale server (stubs/): translations from the packs' Languages/<lang>.lang
// files, one `key = value` a line.
package com.hypixel.hytale.server.core.modules.i18n;

import com.hypixel.hytale.assetstore.AssetPack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class I18nModule {
    private static I18nModule instance = new I18nModule();

    private final Map<String, Map<String, String>> messages = new HashMap<>();

    public static I18nModule get() {
        return instance;
    }

    public static void load(List<AssetPack> packs) throws IOException {
        instance = new I18nModule();
        for (AssetPack pack : packs) {
            for (Map.Entry<String, Path> file : pack.getFiles("Languages", ".lang").entrySet()) {
                Map<String, String> language = instance.messages.computeIfAbsent(file.getKey(), k -> new HashMap<>());
                for (String line : Files.readAllLines(file.getValue())) {
                    int equals = line.indexOf('=');
                    if (equals > 0) {
                        language.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                    }
                }
            }
        }
    }

    /** The translation, or null when the language has none for the key. */
    public String getMessage(String language, String key) {
        return messages.getOrDefault(language, Map.of()).get(key);
    }
}
