// Stand-in for Minecraft's MinecraftClient: one player's game client, with or without the mod, that
// runs its queued tasks, opens the screens the server asks for and draws a frame into an image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static class_310 current;
    private static final class_239 MISS = new class_239() {
        @Override public class_240 method_17783() { return class_240.field_1333; }
    };

    public final class_746 field_1724;
    public final class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public class_239 field_1765 = MISS;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041(1920, 1080, 2.0);
    private final class_1060 textures = new class_1060();
    private final class_1144 sounds = new class_1144();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    /** Whether this client has the mod installed. */
    public final boolean hasMod;
    private final class_3222 serverPlayer;
    private BufferedImage frame;
    private int mouseX, mouseY;

    public class_310(class_3222 player, boolean hasMod) {
        this.hasMod = hasMod;
        this.serverPlayer = player;
        this.field_1687 = new class_638(player.method_51469());
        this.field_1724 = new class_746(this, field_1687, player);
    }

    /** The client acting or receiving right now. */
    public static class_310 method_1551() { return current; }

    /** The same player on the integrated server. */
    public class_3222 serverPlayer() { return serverPlayer; }

    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return sounds; }
    public class_1060 method_1531() { return textures; }

    public void execute(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** The server opened a handler: build this side's handler and its screen. */
    void openHandledScreen(class_3917<?> type, int syncId, class_2561 title) {
        class_1703 handler = type.create(syncId, field_1724.method_31548());
        field_1724.field_7512 = handler;
        method_1507(hasMod ? class_3929.create(handler, field_1724.method_31548(), title) : null);
    }

    void closeScreenFromServer() {
        field_1724.field_7512 = field_1724.field_7498;
        field_1755 = null;
    }

    /** Runs an action as this client. */
    public void act(Runnable action) {
        class_310 previous = current;
        current = this;
        try {
            action.run();
        } finally {
            current = previous;
        }
    }

    /** Runs the queued tasks (received packets, opened screens) in order. */
    public void runTasks() {
        act(() -> {
            Runnable task;
            while ((task = tasks.poll()) != null) task.run();
        });
    }

    /** A mouse click at scaled GUI coordinates on the open screen. */
    public void click(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        act(() -> {
            if (field_1755 != null) field_1755.method_25402(x, y, button);
        });
    }

    /** Draws this tick's frame: the open screen, or the world's HUD. */
    public void render() {
        BufferedImage image = frame != null ? frame : new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB);
        java.util.Arrays.fill(((java.awt.image.DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0);
        act(() -> {
            class_332 context = new class_332(image, (int) window.method_4495(), field_1772, textures);
            if (field_1755 != null) {
                field_1755.method_25394(context, mouseX, mouseY, 0f);
            } else {
                context.method_25296(0, 0, window.method_4486(), window.method_4502(), 0xFF79A6FF, 0xFF5E8C3A);
                if (hasMod) HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1f);
            }
        });
        frame = image;
    }

    public BufferedImage frame() { return frame; }
}
