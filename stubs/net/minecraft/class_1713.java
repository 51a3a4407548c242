// Stand-in for Minecraft's SlotActionType: how a slot was clicked.
package net.minecraft;

public enum class_1713 {
    field_7790, // PICKUP
    field_7794  // QUICK_MOVE
}
