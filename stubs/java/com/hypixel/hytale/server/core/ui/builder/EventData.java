// Stand-in for the Hytale server (stubs/): the values a bound client event sends back.
package com.hypixel.hytale.server.core.ui.builder;

import com.google.gson.JsonObject;

public class EventData {
    private final JsonObject values = new JsonObject();

    public static EventData of(String key, String value) {
        return new EventData().append(key, value);
    }

    public EventData append(String key, String value) {
        values.addProperty(key, value);
        return this;
    }

    /** A copy of the values. */
    public JsonObject getValues() {
        return values.deepCopy();
    }
}
