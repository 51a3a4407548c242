/*
 * Registers a bench block and its item, and handles right-clicks by mounting the player on a seat
 * entity. On a server-side click, the code first leaves a player who is already riding something
 * alone. It then looks for any SeatEntity inside the bench's block box that already has a
 * passenger and does nothing if one is found, so one bench holds one rider. Otherwise it creates a
 * seat at SIT_HEIGHT, adds it to the world and makes the player ride it.
 */
package com.zalnevan.roulette.block;

import com.zalnevan.roulette.entity.SeatEntity;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2498;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Casino seating: right-clicking the bench seats you on a {@code SeatEntity} mount.
 */
public final class PokerBench {

    public static final class_2960 ID = class_2960.method_60655("zalnevan", "poker_bench");

    /** Seat height above the block. */
    private static final double SIT_HEIGHT = 0.55;

    public static class_2248 BLOCK;
    public static class_1747 ITEM;

    private PokerBench() {}

    /**
     * Run once at startup, registering the block before the item that is built from it. The bench
     * uses hardness 1.8, lower than the 2.5 used by the game booths.
     */
    public static void register() {
        BLOCK = class_2378.method_10230(class_7923.field_41175, ID,
                new BenchBlock(class_4970.class_2251.method_9637()
                        .method_9632(1.8f).method_9626(class_2498.field_11547).method_22488()));
        ITEM = class_2378.method_10230(class_7923.field_41178, ID, new class_1747(BLOCK, new class_1792.class_1793()));

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(BLOCK));
    }

    /** A plain wooden bench; the seat is an entity, so right-click does the interaction. */
    public static class BenchBlock extends class_2248 {

        /**
         * Three pixel-unit boxes merged into one shape. There is an 8 by 8 base 1 pixel high, a 2
         * by 2 post from y 1 to 8, and a 10 by 10 cushion from y 8 to 11.
         */
        private static final class_265 SHAPE = class_259.method_17786(
                class_2248.method_9541(4, 0, 4, 12, 1, 12),     // seat base
                class_2248.method_9541(7, 1, 7, 9, 8, 9),       // post
                class_2248.method_9541(3, 8, 3, 13, 11, 13));   // cushion

        public BenchBlock(class_4970.class_2251 settings) { super(settings); }

        /**
         * The outline and collision shapes both use SHAPE, so the player clicks and stands on the
         * same outline.
         */
        @Override
        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
                                     class_1657 player, class_3965 hit) {
            if (world.method_8608()) return class_1269.field_5812;
            // A player already riding something is not mounted again, and the click is still
            // consumed.
            if (player.method_5765()) return class_1269.field_21466;
            // One player per bench.
            List<SeatEntity> taken = world.method_8390(SeatEntity.class,
                    new class_238(pos), class_1297::method_5782);
            if (!taken.isEmpty()) return class_1269.field_21466;
            // The seat must be added to the world before the ride starts, or there is nothing in
            // the world to mount.
            SeatEntity seat = SeatEntity.create(world, pos, SIT_HEIGHT);
            world.method_8649(seat);
            // The true argument forces the mount.
            player.method_5873(seat, true);
            return class_1269.field_21466;
        }
    }
}
