// Stand-in for Fabric API's UseEntityCallback: a right-click on an entity, before the game handles it.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

@FunctionalInterface
public interface UseEntityCallback {
    /** The first listener that does not pass decides. */
    Event<UseEntityCallback> EVENT = Event.of(listeners -> (player, world, hand, entity, hit) -> {
        for (UseEntityCallback l : listeners) {
            class_1269 result = l.interact(player, world, hand, entity, hit);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, class_3966 hitResult);
}
