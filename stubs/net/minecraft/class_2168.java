// Stand-in for Minecraft's ServerCommandSource: who runs a command, at what permission level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() { return server; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here", "", 0);
        return player;
    }

    public boolean method_9259(int level) { return this.level >= level; }

    /**
     * The broadcast flag is ignored here, unlike the game, which can echo feedback to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) player.method_7353(feedback.get(), false);
        else server.output(feedback.get().getString());
    }
}
