// Stand-in for the Hytale server (stubs/): turns a JSON value into a Java value.
package com.hypixel.hytale.codec;

import com.google.gson.JsonElement;

public interface Codec<T> {
    T decode(JsonElement json);
}
