// Stand-in for Minecraft's EntityRendererFactory: builds an entity type's renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** What a renderer is built with. */
    class class_5618 {}
}
