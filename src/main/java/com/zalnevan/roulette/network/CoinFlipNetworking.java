/*
 * Defines the coin-flip table's packets: four client-to-server payloads (add a chip, match, clear,
 * flip), three of which carry no data, and two server-to-client payloads for the match state and
 * each flip's result. registerCommon registers every codec and binds each client payload to one
 * method of the player's open CoinFlipScreenHandler. Each receiver queues its work on the server
 * thread and drops the packet if the player's current handler is of another type. Wagers travel as
 * longs, while balances and net change travel as text.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.CoinFlipScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Wire protocol for the coin-flip wager table: every screen interaction goes over this channel as
 * an action, and the server pushes back the match state plus each flip's result.
 */
public final class CoinFlipNetworking {

    private static final String NS = "zalnevan";

    private CoinFlipNetworking() {}

    /**
     * All six types are registered before the receivers; the two server-to-client types get only
     * their codecs here, no receiver.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.playC2S().register(PlaceChipC2S.ID, PlaceChipC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(MatchC2S.ID, MatchC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(ClearC2S.ID, ClearC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(FlipC2S.ID, FlipC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(MatchStateS2C.ID, MatchStateS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(FlipResultS2C.ID, FlipResultS2C.CODEC);

        // Every receiver follows one pattern: queue on the server thread, check that the open
        // handler is a CoinFlipScreenHandler, call one method; otherwise the packet is ignored
        // silently.
        ServerPlayNetworking.registerGlobalReceiver(PlaceChipC2S.ID, (payload, context) -> {
            var player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof CoinFlipScreenHandler h) {
                    h.placeChip(payload.amount());
                }
            });
        });

        // No data is read; the payload type alone selects matchWager.
        ServerPlayNetworking.registerGlobalReceiver(MatchC2S.ID, (payload, context) -> {
            var player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof CoinFlipScreenHandler h) {
                    h.matchWager();
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(ClearC2S.ID, (payload, context) -> {
            var player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof CoinFlipScreenHandler h) {
                    h.clearWager();
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(FlipC2S.ID, (payload, context) -> {
            var player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof CoinFlipScreenHandler h) {
                    h.flip();
                }
            });
        });
    }

    /** Add `amount` to your wager. */
    public record PlaceChipC2S(long amount) implements class_8710 {
        /**
         * The amount reaches placeChip exactly as received; nothing in this class checks its
         * range, so a zero or negative value passes through unchanged.
         */
        public static final class_8710.class_9154<PlaceChipC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "coin_place"));
        public static final class_9139<class_9129, PlaceChipC2S> CODEC =
                class_9139.method_56434(class_9135.field_48551, PlaceChipC2S::amount, PlaceChipC2S::new);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Match the other player's wager. */
    public record MatchC2S() implements class_8710 {
        /**
         * Empty payload: the codec always decodes to this single INSTANCE and writes no bytes, so
         * the identifier alone tells the packet apart.
         */
        public static final MatchC2S INSTANCE = new MatchC2S();
        public static final class_8710.class_9154<MatchC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "coin_match"));
        public static final class_9139<class_9129, MatchC2S> CODEC = class_9139.method_56431(INSTANCE);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Clear your wager. */
    public record ClearC2S() implements class_8710 {
        /**
         * Same empty-payload pattern as MatchC2S, with its own identifier.
         */
        public static final ClearC2S INSTANCE = new ClearC2S();
        public static final class_8710.class_9154<ClearC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "coin_clear"));
        public static final class_9139<class_9129, ClearC2S> CODEC = class_9139.method_56431(INSTANCE);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Flip the coin. */
    public record FlipC2S() implements class_8710 {
        /**
         * Same empty-payload pattern; receiving it triggers flip.
         */
        public static final FlipC2S INSTANCE = new FlipC2S();
        public static final class_8710.class_9154<FlipC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "coin_flip"));
        public static final class_9139<class_9129, FlipC2S> CODEC = class_9139.method_56431(INSTANCE);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Both seats, both wagers, and the receiving player's balance. */
    public record MatchStateS2C(String nameA, long wagerA, String nameB, long wagerB,
            String balance) implements class_8710 {
        /**
         * Encoded in the order nameA, wagerA, nameB, wagerB, balance and decoded in that same
         * order. Wagers are longs; the balance is a string.
         */
        public static final class_8710.class_9154<MatchStateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "coin_state"));
        public static final class_9139<class_9129, MatchStateS2C> CODEC = class_9139.method_56906(
                class_9135.field_48554, MatchStateS2C::nameA,
                class_9135.field_48551, MatchStateS2C::wagerA,
                class_9135.field_48554, MatchStateS2C::nameB,
                class_9135.field_48551, MatchStateS2C::wagerB,
                class_9135.field_48554, MatchStateS2C::balance,
                MatchStateS2C::new);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** A settled flip: the coin, who took the table, and the receiving player's own net change
     *  and fresh balance. */
    public record FlipResultS2C(int landed, int winnerSeat, String net,
            String balance) implements class_8710 {
        /**
         * landed and winnerSeat are plain ints whose meaning is set by the sender; net and balance
         * arrive as strings and need no numeric handling on the client.
         */
        public static final class_8710.class_9154<FlipResultS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "coin_result"));
        public static final class_9139<class_9129, FlipResultS2C> CODEC = class_9139.method_56905(
                class_9135.field_48550, FlipResultS2C::landed,
                class_9135.field_48550, FlipResultS2C::winnerSeat,
                class_9135.field_48554, FlipResultS2C::net,
                class_9135.field_48554, FlipResultS2C::balance, FlipResultS2C::new);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
