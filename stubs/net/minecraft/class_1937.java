// Stand-in for Minecraft's World: placed blocks (air everywhere else) and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public final boolean field_9236;
    final Map<class_2338, class_2680> blocks = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();

    protected class_1937(boolean isClient) { this.field_9236 = isClient; }

    public boolean method_8608() { return field_9236; }

    public abstract MinecraftServer method_8503();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }

    /** Sets a block; the replaced block hears of it through its onStateReplaced. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        // Only the block itself changes here: neighbours get no updates and no flags are taken,
        // unlike the game's setBlockState.
        class_2338 key = pos.method_10062();
        class_2680 old = method_8320(key);
        if (old == state) return false;
        if (state.method_26215()) blocks.remove(key); else blocks.put(key, state);
        old.method_26204().method_9536(old, this, key, state, false);
        return true;
    }

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (!e.method_31481() && type.isInstance(e) && e.intersects(box) && predicate.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    /**
     * Sounds are dropped; the game would play them to nearby players.
     */
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {}

    /** The live entities, in spawn order. */
    public List<class_1297> entities() {
        entities.removeIf(class_1297::method_31481);
        return new ArrayList<>(entities);
    }
}
