// Stand-in for Minecraft's Direction: the six block faces; horizontal ones carry a yaw.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0, -1), // DOWN
    field_11036(0, 1, 0, -1),  // UP
    field_11043(0, 0, -1, 2),  // NORTH
    field_11035(0, 0, 1, 0),   // SOUTH
    field_11039(-1, 0, 0, 1),  // WEST
    field_11034(1, 0, 0, 3);   // EAST

    final int dx, dy, dz;
    private final int horizontal;

    class_2350(int dx, int dy, int dz, int horizontal) {
        this.dx = dx; this.dy = dy; this.dz = dz; this.horizontal = horizontal;
    }

    public float method_10144() { return (horizontal & 3) * 90.0f; }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** The horizontal direction a yaw (degrees, 0 = south) faces. */
    public static class_2350 method_10150(double yaw) {
        int index = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new class_2350[] {field_11035, field_11039, field_11043, field_11034}[index];
    }
}
