// Stand-in for the Hytale server (stubs/): named values, here a variant's Modify strings.
package com.hypixel.hytale.server.npc.util.expression;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Scope {
    private final JsonObject values;

    public Scope(JsonObject values) {
        this.values = values;
    }

    /** The string under the name, or null. */
    public String getString(String name) {
        JsonElement value = values.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
