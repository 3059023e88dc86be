// Stand-in for the Hytale server (stubs/): the entities an event system is run on.
package com.hypixel.hytale.component;

import java.util.List;

public class ArchetypeChunk<ECS> {
    private final List<Ref<ECS>> refs;

    public ArchetypeChunk(List<Ref<ECS>> refs) {
        this.refs = refs;
    }

    public Ref<ECS> getReferenceTo(int index) {
        return refs.get(index);
    }

    public <T> T getComponent(int index, ComponentType<ECS, T> type) {
        return refs.get(index).getHolder().getComponent(type);
    }
}
