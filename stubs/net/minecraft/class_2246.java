// Stand-in for Minecraft's Blocks: the vanilla blocks the stand-ins need (air).
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(class_4970.class_2251.method_9637()) {
        @Override protected class_265 method_9530(class_2680 s, class_1922 w, class_2338 p, class_3726 c) { return class_259.method_1073(); }
        @Override protected class_265 method_9549(class_2680 s, class_1922 w, class_2338 p, class_3726 c) { return class_259.method_1073(); }
    };

    private class_2246() {}
}
