// Stand-in for the Hytale server (stubs/): the components of one entity.
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.Map;

public class Holder<ECS> {
    private final Map<ComponentType<ECS, ?>, Object> components = new HashMap<>();

    public <T> void addComponent(ComponentType<ECS, T> type, T component) {
        components.put(type, component);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(ComponentType<ECS, T> type) {
        return (T) components.get(type);
    }
}
