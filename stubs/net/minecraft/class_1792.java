// Stand-in for Minecraft's Item.
package net.minecraft;

public class class_1792 implements class_1935 {
    /**
     * Settings are ignored here.
     */
    public class_1792(class_1793 settings) {}

    @Override public class_1792 method_8389() { return this; }

    @Override public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id != null ? id.toString() : "item";
    }

    /** Item settings. */
    public static class class_1793 {}
}
