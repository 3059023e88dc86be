// Stand-in for the Hytale server (stubs/): hands each event to the listeners of its type.
package com.hypixel.hytale.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus {
    private final List<Listener<?>> listeners = new ArrayList<>();

    private record Listener<E>(Class<E> type, Consumer<E> consumer) {
        void accept(Object event) {
            if (type.isInstance(event)) {
                consumer.accept(type.cast(event));
            }
        }
    }

    public <E> void registerGlobal(Class<E> type, Consumer<E> listener) {
        listeners.add(new Listener<>(type, listener));
    }

    public void dispatch(Object event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
