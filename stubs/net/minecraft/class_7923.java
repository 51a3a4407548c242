// Stand-in for Minecraft's Registries: the game's built-in registries.
package net.minecraft;

/**
 * Holds only four registries, unlike Minecraft's Registries, which holds many more.
 */
public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>();
    public static final class_7922<class_1792> field_41178 = new class_7922<>();
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>();
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>();

    private class_7923() {}
}
