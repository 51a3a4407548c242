// Stand-in for Minecraft's VoxelShapes: building and joining block shapes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    private class_259() {}

    public static class_265 method_1073() { return EMPTY; }

    public static class_265 method_1077() { return FULL; }

    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(new class_238(x1, y1, z1, x2, y2, z2)));
    }

    public static class_265 method_1084(class_265 first, class_265 second) {
        return method_17786(first, second);
    }

    /**
     * Only concatenates the box lists and keeps overlaps, where Minecraft merges the shapes into
     * one voxel union.
     */
    public static class_265 method_17786(class_265 first, class_265... others) {
        List<class_238> boxes = new ArrayList<>(first.boxes);
        for (class_265 shape : others) boxes.addAll(shape.boxes);
        return new class_265(boxes);
    }
}
