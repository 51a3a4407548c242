// Stand-in for Minecraft's VoxelShape: a block's shape as a union of boxes in block units.
package net.minecraft;

import java.util.List;

public class class_265 {
    final List<class_238> boxes;

    class_265(List<class_238> boxes) { this.boxes = boxes; }

    public boolean method_1110() { return boxes.isEmpty(); }
}
