// Stand-in for the Hytale server (stubs/): the client events a page binds, with the data each sends.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;

import java.util.ArrayList;
import java.util.List;

public class UIEventBuilder {
    public record Binding(CustomUIEventBindingType type, String selector, EventData data) {
    }

    private final List<Binding> bindings = new ArrayList<>();

    public void addEventBinding(CustomUIEventBindingType type, String selector, EventData data) {
        addEventBinding(type, selector, data, true);
    }

    public void addEventBinding(CustomUIEventBindingType type, String selector, EventData data, boolean locksInterface) {
        bindings.add(new Binding(type, selector, data));
    }

    public List<Binding> getBindings() {
        return bindings;
    }
}
