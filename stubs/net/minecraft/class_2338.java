// Stand-in for Minecraft's BlockPos: a block's integer position in the world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10062() { return new class_2338(x, y, z); }

    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    public class_2338 method_10093(class_2350 direction) {
        return method_10069(direction.dx, direction.dy, direction.dz);
    }

    /** Every position in the box between the two corners, x fastest, then z, then y. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        List<class_2338> out = new ArrayList<>();
        for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
            for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++)
                for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++)
                    out.add(new class_2338(x, y, z));
        return out;
    }
}
