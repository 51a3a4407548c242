// Stand-in for Minecraft's RotationAxis: builds rotations about an axis as JOML quaternions.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40718 = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
