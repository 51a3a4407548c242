// Stand-in for Minecraft's DataComponentTypes.
package net.minecraft;

/**
 * Holds only the fireworks key, unlike Minecraft's many component types.
 */
public final class class_9334 {
    public static final class_9331<class_9284> field_49616 = new class_9331<>("fireworks");

    private class_9334() {}
}
