// Stand-in for the Hytale server (stubs/): a reference to one entity in a store.
package com.hypixel.hytale.component;

public class Ref<ECS> {
    private final Store<ECS> store;
    private final Holder<ECS> holder;

    public Ref(Store<ECS> store, Holder<ECS> holder) {
        this.store = store;
        this.holder = holder;
    }

    public Store<ECS> getStore() {
        return store;
    }

    public Holder<ECS> getHolder() {
        return holder;
    }
}
