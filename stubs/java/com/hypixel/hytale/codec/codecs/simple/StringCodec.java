// Stand-in for the Hytale server (stubs/): the codec of a string value.
package com.hypixel.hytale.codec.codecs.simple;

import com.google.gson.JsonElement;
import com.hypixel.hytale.codec.Codec;

public class StringCodec implements Codec<String> {
    @Override
    public String decode(JsonElement json) {
        return json.getAsString();
    }
}
