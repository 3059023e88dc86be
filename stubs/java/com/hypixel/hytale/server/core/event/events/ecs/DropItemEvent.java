// Stand-in for the Hytale server (stubs/): an entity's item drop, which a system may cancel.
package com.hypixel.hytale.server.core.event.events.ecs;

public abstract class DropItemEvent {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** A player pressed the drop key. */
    public static class PlayerRequest extends DropItemEvent {
    }
}
