// Stand-in for the Hytale server (stubs/): identifies one kind of component; as a query it
// matches the entities that carry that component.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

public class ComponentType<ECS, T> implements Query<ECS> {

    @Override
    public boolean test(Holder<ECS> holder) {
        return holder.getComponent(this) != null;
    }
}
