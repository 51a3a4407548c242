// Stand-in for Fabric API's server lifecycle events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    /**
     * Only the started event exists here; Fabric also has starting, stopping and stopped events.
     */
    public static final Event<ServerStarted> SERVER_STARTED = Event.of(listeners -> server -> {
        for (ServerStarted l : listeners) l.onServerStarted(server);
    });

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }
}
