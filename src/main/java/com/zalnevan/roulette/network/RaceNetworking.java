/*
 * Defines the race module's packets, with one record per control so each C2S type carries only
 * what its action needs. PlaceBetC2S holds a long amount, while MatchC2S, ClearC2S and StartC2S
 * hold no data. registerCommon registers the four C2S and two S2C codecs and binds one receiver
 * per C2S type. Each receiver queues a server task that calls the matching RaceScreenHandler
 * method when that handler is the player's open menu. Unlike the other game protocols here, the
 * S2C codecs are built entirely from library stream codecs, including list codecs for names,
 * wagers and finish times, instead of hand-written writer and reader lambdas.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.RaceScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Network protocol for the race module. C2S control packets are handled server-side on the
 * player's open race screen handler; the S2C state + result packets drive the client.
 */
public final class RaceNetworking {

    /**
     * Namespace for every race payload id. The race_ path prefix keeps these ids apart from the
     * other games that share it.
     */
    private static final String NS = "zalnevan";

    private RaceNetworking() {
    }

    /** C2S: place a chip of {@code amount}. */
    public record PlaceBetC2S(long amount) implements class_8710 {
        public static final class_8710.class_9154<PlaceBetC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "race_place"));
        /**
         * The record has a single long field, so the codec is built from the long stream codec,
         * the accessor and the constructor.
         */
        public static final class_9139<class_9129, PlaceBetC2S> CODEC =
                class_9139.method_56434(class_9135.field_48551, PlaceBetC2S::amount, PlaceBetC2S::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** C2S: match the wager. */
    public record MatchC2S() implements class_8710 {
        /**
         * Shared instance for a record with no fields. The codec below is built from this value
         * alone, so decoding always yields INSTANCE.
         */
        public static final MatchC2S INSTANCE = new MatchC2S();
        public static final class_8710.class_9154<MatchC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "race_match"));
        public static final class_9139<class_9129, MatchC2S> CODEC = class_9139.method_56431(INSTANCE);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** C2S: clear the wager. */
    public record ClearC2S() implements class_8710 {
        /**
         * Shared fieldless instance that the codec below always decodes to.
         */
        public static final ClearC2S INSTANCE = new ClearC2S();
        public static final class_8710.class_9154<ClearC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "race_clear"));
        public static final class_9139<class_9129, ClearC2S> CODEC = class_9139.method_56431(INSTANCE);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** C2S: start the race. */
    public record StartC2S() implements class_8710 {
        /**
         * Shared fieldless instance that the codec below always decodes to.
         */
        public static final StartC2S INSTANCE = new StartC2S();
        public static final class_8710.class_9154<StartC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "race_start"));
        public static final class_9139<class_9129, StartC2S> CODEC = class_9139.method_56431(INSTANCE);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** S2C: lineup names, this player's wagers and the formatted balance. */
    public record RaceStateS2C(List<String> names, List<Long> wagers, String balance) implements class_8710 {
        public static final class_8710.class_9154<RaceStateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "race_state"));
        /**
         * Encodes three fields in order: a list of strings, a list of longs and the balance
         * string. Each list is wrapped by the library's collection codec, which carries its own
         * size, so the two lists need not be the same length on the wire.
         */
        public static final class_9139<class_9129, RaceStateS2C> CODEC =
                class_9139.method_56436(
                        class_9135.field_48554.method_56433(class_9135.method_56363()), RaceStateS2C::names,
                        class_9135.field_48551.method_56433(class_9135.method_56363()), RaceStateS2C::wagers,
                        class_9135.field_48554, RaceStateS2C::balance,
                        RaceStateS2C::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * S2C: a full race result with every finish time and the seed. {@code net} is the
     * pre-formatted result for this player; {@code balance} is the new wallet text.
     */
    public record RaceResultS2C(int winnerSeat, List<Integer> finishMillis, long seed,
                                String net, String balance) implements class_8710 {
        public static final class_8710.class_9154<RaceResultS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "race_result"));
        /**
         * Five-field composite of the winner seat int, the list of finish times, the seed long and
         * the two strings. Reordering these pairs changes the wire layout for both ends.
         */
        public static final class_9139<class_9129, RaceResultS2C> CODEC =
                class_9139.method_56906(
                        class_9135.field_48550, RaceResultS2C::winnerSeat,
                        class_9135.field_48550.method_56433(class_9135.method_56363()), RaceResultS2C::finishMillis,
                        class_9135.field_48551, RaceResultS2C::seed,
                        class_9135.field_48554, RaceResultS2C::net,
                        class_9135.field_48554, RaceResultS2C::balance,
                        RaceResultS2C::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Register payloads + the C2S receivers, dispatching into the server-side handler. */
    public static void registerCommon() {
        // Registers all four control packets for client-to-server traffic and the state and result
        // packets for server-to-client traffic before any receiver is bound.
        PayloadTypeRegistry.playC2S().register(PlaceBetC2S.ID, PlaceBetC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(MatchC2S.ID, MatchC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(ClearC2S.ID, ClearC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(StartC2S.ID, StartC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(RaceStateS2C.ID, RaceStateS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(RaceResultS2C.ID, RaceResultS2C.CODEC);

        // Each C2S type has its own receiver, so the packet type alone selects the handler method
        // and no action id is needed.
        ServerPlayNetworking.registerGlobalReceiver(PlaceBetC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                // Dispatches only when the open menu is a RaceScreenHandler, and otherwise the
                // packet does nothing.
                if (player.field_7512 instanceof RaceScreenHandler handler) {
                    handler.placeChip(payload.amount());
                }
            });
        });
        // Same pattern as the other race receivers: a server task that calls matchWager on an open
        // RaceScreenHandler.
        ServerPlayNetworking.registerGlobalReceiver(MatchC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof RaceScreenHandler handler) {
                    handler.matchWager();
                }
            });
        });
        // Server task that calls clearWager only when a RaceScreenHandler is the open menu.
        ServerPlayNetworking.registerGlobalReceiver(ClearC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof RaceScreenHandler handler) {
                    handler.clearWager();
                }
            });
        });
        // Server task that calls startRace only when a RaceScreenHandler is the open menu.
        ServerPlayNetworking.registerGlobalReceiver(StartC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof RaceScreenHandler handler) {
                    handler.startRace();
                }
            });
        });
    }
}
