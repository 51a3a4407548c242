// Stand-in for Minecraft's MatrixStack: a stack of 2D transforms for drawing screens (z is ignored).
package net.minecraft;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new AffineTransform());
    }

    public void method_22903() { stack.push(new AffineTransform(stack.peek())); }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("matrix stack popped more than pushed");
        stack.pop();
    }

    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y); }

    public void method_22904(double x, double y, double z) { stack.peek().translate(x, y); }

    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y); }

    /** Applies the quaternion's rotation about the z axis (the screen plane). */
    public void method_22907(Quaternionf rotation) {
        stack.peek().rotate(2 * Math.atan2(rotation.z, rotation.w));
    }

    /** A copy of the current transform, in GUI units. */
    public AffineTransform method_23760() { return new AffineTransform(stack.peek()); }
}
