/*
 * Builds and spawns firework rockets around a player, either at once through launch or later
 * through launchDelayed. launchDelayed queues an entry that tick counts down and fires. The queue
 * is a shared static list, so tick must run every server tick for queued bursts to fire. Each
 * entry is removed once its rockets are launched.
 */
package com.zalnevan.roulette.entity;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1671;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9283;
import net.minecraft.class_9284;
import net.minecraft.class_9334;

/** Casino celebration fireworks. */
public final class Fireworks {
    private static final Random RANDOM = new Random();
    // Gold, pink, teal, purple, mint, coral.
    private static final int[] COLORS = {
            0xFFC63D, 0xFF5AA8, 0x31E6D4, 0xB06CFF, 0x35F0A0, 0xFF5C7C
    };
    private static final class_9283.class_1782[] SHAPES = {
            class_9283.class_1782.field_7977,
            class_9283.class_1782.field_7973,
            class_9283.class_1782.field_7970
    };
    /**
     * tick iterates a copy-on-write snapshot, so removing entries inside the loop does not disturb
     * it, and entries added meanwhile are seen on the next tick.
     */
    private static final List<Pending> PENDING = new CopyOnWriteArrayList<>();

    private Fireworks() {}

    private static final class Pending {
        final class_3222 player;
        /**
         * Not final because tick decrements it in place once per call.
         */
        int ticksLeft;
        final int bursts;
        Pending(class_3222 player, int ticksLeft, int bursts) {
            this.player = player;
            this.ticksLeft = ticksLeft;
            this.bursts = bursts;
        }
    }

    /** Launch a single firework for a player. */
    public static void launch(class_3222 player) {
        if (player == null || player.method_31481() || !(player.method_37908() instanceof class_3218 world)) {
            return;
        }

        int firstColor = COLORS[RANDOM.nextInt(COLORS.length)];
        int secondColor = COLORS[RANDOM.nextInt(COLORS.length)];
        // The explosion has one random shape and two body colors picked independently, which may
        // match. It fades to white, with trail and twinkle both on.
        class_9283 explosion = new class_9283(
                SHAPES[RANDOM.nextInt(SHAPES.length)],
                IntList.of(firstColor, secondColor),
                IntList.of(0xFFFFFF),
                true,
                true
        );

        class_1799 rocket = new class_1799(class_1802.field_8639);
        rocket.method_57379(
                class_9334.field_49616,
                new class_9284(1, List.of(explosion))
        );

        // Small random horizontal offset around the player.
        double jitterX = (RANDOM.nextDouble() - 0.5D) * 1.5D;
        // Each offset spans -0.75 to +0.75 blocks.
        double jitterZ = (RANDOM.nextDouble() - 0.5D) * 1.5D;
        class_1671 fw = new class_1671(
                world,
                player.method_23317() + jitterX,
                player.method_23320() + 0.5D,
                player.method_23321() + jitterZ,
                rocket
        );
        world.method_8649(fw);
    }

    /** Queue a short burst of celebration. */
    public static void launchDelayed(class_3222 player, int delayTicks, int bursts) {
        if (player == null) return;
        // Clamping makes delay -5 with 0 bursts become delay 0 with 1 burst.
        PENDING.add(new Pending(player, Math.max(0, delayTicks), Math.max(1, bursts)));
    }

    /** Call once per server tick. */
    public static void tick() {
        if (PENDING.isEmpty()) return;
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Because of the pre-decrement, a delay of 0 or 1 fires on the first call and a delay
            // of 20 fires on the twentieth.
            if (--p.ticksLeft <= 0) {
                for (int i = 0; i < p.bursts; i++) {
                    launch(p.player);
                }
                // The entry is dropped even when launch skipped a removed player.
                PENDING.remove(p);
            }
        }
    }
}
