// Stand-in for the Hytale server (stubs/): the base damage of an interaction, by damage cause.
package com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.combat;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;

public class DamageCalculator {
    private final Object2FloatMap<String> baseDamageRaw;

    public DamageCalculator(Object2FloatMap<String> baseDamageRaw) {
        this.baseDamageRaw = baseDamageRaw;
    }
}
