// Stand-in for Minecraft's integrated server: one world saved under <game dir>/world, the players,
// every profile that joined, the command dispatcher and a queue of tasks run on its tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path gameDir;
    private final Consumer<String> output;
    private final class_3218 world = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache = new class_3312();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path gameDir, Consumer<String> output) {
        this.gameDir = gameDir;
        this.output = output;
    }

    public Iterable<class_3218> method_3738() { return List.of(world); }
    public class_3218 method_30002() { return world; }
    public class_3324 method_3760() { return playerManager; }
    public class_3312 method_3793() { return userCache; }
    public CommandDispatcher<class_2168> getCommandDispatcher() { return dispatcher; }

    public Path method_27050(class_5218 savePath) {
        return gameDir.resolve("world").resolve(savePath.toString()).normalize();
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** A line that a player is shown, or the server prints. */
    public void output(String line) { output.accept(line); }

    /** Runs a command line (without the slash) as a player; errors are shown to that player. */
    public void runCommand(class_3222 player, String line) {
        try {
            dispatcher.execute(line, player.commandSource());
        } catch (CommandSyntaxException e) {
            String name = "[" + player.method_7334().getName() + "] ";
            output(name + e.getMessage());
            int cursor = Math.min(Math.max(e.getCursor(), 0), line.length());
            output(name + (cursor > 10 ? "..." : "") + line.substring(Math.max(0, cursor - 10)) + "<--[HERE]");
        }
    }

    /** One server tick: queued tasks, entity ticks, then the end-of-tick listeners. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        world.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
