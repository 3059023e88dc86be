// Stand-in for the Hytale server (stubs/): the builder of a role that changes another role.
package com.hypixel.hytale.server.npc.role.builders;

import com.google.gson.JsonObject;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.asset.builder.Builder;
import com.hypixel.hytale.server.npc.role.Role;
import com.hypixel.hytale.server.npc.util.expression.ExecutionContext;
import com.hypixel.hytale.server.npc.util.expression.Scope;

public class BuilderRoleVariant implements Builder<Role> {
    private final String reference;
    private final JsonObject modify;

    public BuilderRoleVariant(String reference, JsonObject modify) {
        this.reference = reference;
        this.modify = modify != null ? modify : new JsonObject();
    }

    /** The index of the referenced role, or -1. */
    public int getReferenceIndex() {
        return NPCPlugin.get().getIndex(reference);
    }

    public Scope createModifierScope(ExecutionContext context) {
        return new Scope(modify);
    }
}
