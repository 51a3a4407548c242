// Stand-in for Minecraft's ClientWorld: the client's view of the integrated server's world.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    private final class_3218 serverWorld;

    public class_638(class_3218 serverWorld) {
        super(true);
        this.serverWorld = serverWorld;
    }

    @Override public MinecraftServer method_8503() { return null; }

    @Override public class_2680 method_8320(class_2338 pos) { return serverWorld.method_8320(pos); }
}
