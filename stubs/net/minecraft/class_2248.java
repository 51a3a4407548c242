// Stand-in for Minecraft's Block.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_4970.class_2251 settings) { super(settings); }

    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public final class_2680 method_9564() { return defaultState; }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {}

    /**
     * Looks up the item under the block's own id and gives null when there is none; Minecraft
     * gives air instead.
     */
    @Override public class_1792 method_8389() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
        return item;
    }
}
