// Stand-in for Minecraft's HandledScreens: which screen a handler type opens on the client.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {}

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) throw new IllegalStateException("Duplicate screen for " + type);
    }

    /** The screen for a handler, or null when no provider is registered for its type. */
    @SuppressWarnings("unchecked")
    static class_437 create(class_1703 handler, class_1661 inventory, class_2561 title) {
        class_3930<class_1703, ?> provider = (class_3930<class_1703, ?>) PROVIDERS.get(handler.method_17358());
        return provider == null ? null : provider.create(handler, inventory, title);
    }

    /** Builds a screen for a handler. */
    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
