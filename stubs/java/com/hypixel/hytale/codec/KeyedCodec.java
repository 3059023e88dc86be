// Stand-in for the Hytale server (stubs/): a codec for the value under one key of a JSON object.
package com.hypixel.hytale.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class KeyedCodec<T> {
    private final String key;
    private final Codec<T> codec;

    public KeyedCodec(String key, Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    /** The decoded value, or null when the key is absent. */
    public T get(JsonObject json) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : codec.decode(value);
    }
}
