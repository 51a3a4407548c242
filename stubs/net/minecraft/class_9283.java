// Stand-in for Minecraft's FireworkExplosionComponent: one explosion's shape, colours and effects.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

public record class_9283(class_9283.class_1782 comp_2487, IntList comp_2488, IntList comp_2489,
        boolean comp_2490, boolean comp_2491) {

    /** The explosion shape. */
    public enum class_1782 {
        field_7976, // SMALL_BALL
        field_7977, // LARGE_BALL
        field_7973, // STAR
        field_7974, // CREEPER
        field_7970  // BURST
    }
}
