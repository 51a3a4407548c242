// Stand-in for Minecraft's HitResult: what the crosshair rests on.
package net.minecraft;

public abstract class class_239 {
    public abstract class_240 method_17783();

    /** The kind of target. */
    public enum class_240 {
        field_1333, // MISS
        field_1332, // BLOCK
        field_1331  // ENTITY
    }
}
