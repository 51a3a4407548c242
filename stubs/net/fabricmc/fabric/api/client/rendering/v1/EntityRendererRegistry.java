// Stand-in for Fabric API's EntityRendererRegistry: the renderer factory of each entity type.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    private EntityRendererRegistry() {}

    public static <E extends class_1297> void register(class_1299<? extends E> type, class_5617<E> factory) {
        FACTORIES.put(type, factory);
    }

    /** Builds every registered renderer, as the game does when its resources load. */
    public static Map<class_1299<?>, class_897<?>> build() {
        Map<class_1299<?>, class_897<?>> renderers = new LinkedHashMap<>();
        FACTORIES.forEach((type, factory) -> renderers.put(type, factory.create(new class_5617.class_5618())));
        return renderers;
    }
}
