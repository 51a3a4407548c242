/*
 * Defines the circle table block and its item, and the block opens poker. register() creates both,
 * adds the block to a creative tab and fills the static BLOCK and ITEM fields, which stay null
 * until it runs. Placing the block spawns a "Poker" dealer at its position, and replacing it with
 * a different block removes that dealer. A server-side right-click opens the poker screen, or a
 * spectator view when the player sneaks.
 */
package com.zalnevan.roulette.block;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.entity.Dealers;
import com.zalnevan.roulette.screen.PokerScreenHandler;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class CircleTable {

    public static final class_2960 ID = class_2960.method_60655(ZalneVanRoulette.MOD_ID, "circle_table");
    public static class_2248 BLOCK;
    public static class_1747 ITEM;

    private CircleTable() {}

    public static void register() {
        BLOCK = class_2378.method_10230(
            class_7923.field_41175,
            ID,
            new PokerBlock(class_4970.class_2251.method_9637()
                .method_9632(2.5f)
                .method_9626(class_2498.field_11547)
                .method_22488())
        );

        ITEM = class_2378.method_10230(
            class_7923.field_41178,
            ID,
            new class_1747(BLOCK, new class_1792.class_1793())
        );

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
            .register(entries -> entries.method_45421(BLOCK));
    }

    public static class PokerBlock extends class_2248 {

        /**
         * Union of three boxes in sixteenths of a block: a 4-wide post from 0 to 8, an 8-wide
         * collar from 8 to 10 and a 14-wide top from 10 to 13. The result is a 13/16-tall table on
         * a narrow stem. Both shape overrides return it.
         */
        private static final class_265 SHAPE = class_259.method_17786(
            method_9541(6, 0, 6, 10, 8, 10),
            method_9541(4, 8, 4, 12, 10, 12),
            method_9541(1, 10, 1, 15, 13, 15)
        );

        public PokerBlock(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
            super.method_9567(world, pos, state, placer, itemStack);
            // The label passed here, "Poker", is the dealer name tied to this table.
            Dealers.spawn(world, pos, placer, "Poker");
        }

        @Override
        protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
            // Only replacement by a different block removes the dealer; a state change of this
            // same block leaves it in place.
            if (!newState.method_27852(this)) {
                Dealers.remove(world, pos);
            }
            // The super call runs after the dealer check on every replacement, so the default
            // handling always happens.
            super.method_9536(state, world, pos, newState, moved);
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return SHAPE;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                          class_3965 hit) {
            // Client-side clicks end here as handled, without opening a screen; the server decides
            // what to open.
            if (world.method_8608()) return class_1269.field_5812;
            // A player that is not a class_3222 falls through to the same result below with
            // nothing opened.
            if (player instanceof class_3222 serverPlayer) {
                // Sneaking opens the table as a spectator
                if (player.method_5715()) {
                    PokerScreenHandler.openSpectator(serverPlayer, pos);
                } else {
                    PokerScreenHandler.open(serverPlayer, pos);
                }
            }
            return class_1269.field_21466;
        }
    }
}
