// Stand-in for Minecraft's ItemGroups: the creative tabs' keys.
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_40197 = class_5321.of(class_2960.method_60655("minecraft", "functional_blocks"));
}
