// Stand-in for Fabric API's Event: listeners registered in order, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class Event<T> {
    protected volatile T invoker;

    public abstract void register(T listener);

    public final T invoker() { return invoker; }

    /** An event whose invoker is made from the current listeners by {@code invokerFactory}. */
    public static <T> Event<T> of(Function<List<T>, T> invokerFactory) {
        return new Event<>() {
            private final List<T> listeners = new ArrayList<>();

            {
                invoker = invokerFactory.apply(listeners);
            }

            @Override
            public void register(T listener) { listeners.add(listener); }
        };
    }
}
