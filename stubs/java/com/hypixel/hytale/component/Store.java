// Stand-in for the Hytale server (stubs/): a world's entity store, which also keeps the entity
// event systems that plugins register and hands events on to them.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.EntityEventSystem;

import java.util.ArrayList;
import java.util.List;

public class Store<ECS> {
    private final List<EntityEventSystem<ECS, ?>> systems = new ArrayList<>();

    public void registerSystem(EntityEventSystem<ECS, ?> system) {
        systems.add(system);
    }

    /** Runs the event through each system of its type whose query the entity matches. */
    @SuppressWarnings("unchecked")
    public <E> void invoke(Ref<ECS> ref, E event) {
        ArchetypeChunk<ECS> chunk = new ArchetypeChunk<>(List.of(ref));
        for (EntityEventSystem<ECS, ?> system : new ArrayList<>(systems)) {
            if (system.getEventType().isInstance(event) && system.getQuery().test(ref.getHolder())) {
                ((EntityEventSystem<ECS, E>) system).handle(0, chunk, this, new CommandBuffer<>(), event);
            }
        }
    }
}
