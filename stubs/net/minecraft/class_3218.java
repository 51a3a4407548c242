// Stand-in for Minecraft's ServerWorld: the server's one world, whose entities tick each server tick.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    public Iterable<class_1297> method_27909() { return entities(); }

    /** One tick of every live entity. */
    public void tickEntities() {
        for (class_1297 e : entities()) {
            if (!e.method_31481()) e.method_5773();
        }
        entities.removeIf(class_1297::method_31481);
    }
}
