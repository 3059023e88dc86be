// Stand-in for the Hytale server (stubs/): which entities a system runs on.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.Holder;

public interface Query<ECS> {
    boolean test(Holder<ECS> holder);
}
