// Stand-in for Minecraft's ItemStack: an item stack and its components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final Map<class_9331<?>, Object> components = new HashMap<>();

    /**
     * The item is dropped; only components are kept.
     */
    public class_1799(class_1935 item) {}

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }
}
