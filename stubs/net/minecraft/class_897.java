// Stand-in for Minecraft's EntityRenderer.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 context) {}

    public abstract class_2960 method_3931(T entity);

    /**
     * Draws nothing, whereas the game's draws the name label.
     */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {}
}
