// Stand-in for the Hytale server (stubs/): an interaction that damages the entity hit.
package com.hypixel.hytale.server.core.modules.interaction.interaction.config.server;

import com.google.gson.annotations.SerializedName;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.combat.DamageCalculator;

public class DamageEntityInteraction extends Interaction {
    @SerializedName("BaseDamage")
    private DamageCalculator damageCalculator;
}
