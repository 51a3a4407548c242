/*
 * Declares the roulette payloads and connects client requests to the server-side game. Four
 * client-to-server records ask to place a bet, remove a bet, clear bets or spin, and two
 * server-to-client records carry a full state mirror and a spin result. registerCommon registers
 * every payload ID with its codec through Fabric's PayloadTypeRegistry, then installs one server
 * receiver per request type. Each receiver hands the request to the RouletteScreenHandler the
 * sender has open, and does nothing otherwise.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.RouletteScreenHandler;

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
 * Networking for the server-authoritative roulette. Bet placement and spinning happen on the
 * server ({@link RouletteScreenHandler}); the client is sent state and spin results.
 */
public final class RouletteNetworking {

    /**
     * Only nested payload types and a static registration method live here, so no instance is
     * needed.
     */
    private RouletteNetworking() {}

    /**
     * Every payload ID is built from this namespace plus a path, so client and server must use the
     * same value for their payloads to match.
     */
    private static final String NS = "zalnevan";

    /**
     * Asks to stake amount on the bet identified by betId; neither value is checked here, and both
     * go straight to RouletteScreenHandler.placeBet.
     */
    public record PlaceBetC2S(int betId, long amount) implements class_8710 {
        public static final class_8710.class_9154<PlaceBetC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "place_bet"));
        /**
         * Writes betId then amount, and reads them back in that order into the constructor, so
         * reordering only one side breaks decoding.
         */
        public static final class_9139<class_9129, PlaceBetC2S> CODEC = class_9139.method_56435(
                class_9135.field_48550, PlaceBetC2S::betId,
                class_9135.field_48551, PlaceBetC2S::amount, PlaceBetC2S::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Same shape and codec layout as PlaceBetC2S; the pair is handed unchanged to
     * RouletteScreenHandler.removeBet.
     */
    public record RemoveBetC2S(int betId, long amount) implements class_8710 {
        public static final class_8710.class_9154<RemoveBetC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "remove_bet"));
        public static final class_9139<class_9129, RemoveBetC2S> CODEC = class_9139.method_56435(
                class_9135.field_48550, RemoveBetC2S::betId,
                class_9135.field_48551, RemoveBetC2S::amount, RemoveBetC2S::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Has no components, so its codec is built from the shared INSTANCE alone.
     */
    public record ClearBetsC2S() implements class_8710 {
        public static final ClearBetsC2S INSTANCE = new ClearBetsC2S();
        public static final class_8710.class_9154<ClearBetsC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "clear_bets"));
        public static final class_9139<class_9129, ClearBetsC2S> CODEC =
                class_9139.method_56431(INSTANCE);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Also has no components; receiving it makes the open handler spin.
     */
    public record SpinC2S() implements class_8710 {
        public static final SpinC2S INSTANCE = new SpinC2S();
        public static final class_8710.class_9154<SpinC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "spin"));
        public static final class_9139<class_9129, SpinC2S> CODEC =
                class_9139.method_56431(INSTANCE);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Full state mirror sent to the client. */
    public record StateSyncS2C(String balance, List<Integer> betIds, List<Long> amounts)
            implements class_8710 {
        public static final class_8710.class_9154<StateSyncS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "state_sync"));
        /**
         * balance is sent as a String, so it is not limited to the range of a long. betIds and
         * amounts are encoded as two separate lists, and nothing in this record ties their lengths
         * together.
         */
        public static final class_9139<class_9129, StateSyncS2C> CODEC = class_9139.method_56436(
                class_9135.field_48554, StateSyncS2C::balance,
                class_9135.field_48550.method_56433(class_9135.method_56363()), StateSyncS2C::betIds,
                class_9135.field_48551.method_56433(class_9135.method_56363()), StateSyncS2C::amounts,
                StateSyncS2C::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Winning pocket, net result and new balance of a spin. */
    public record SpinResultS2C(int pocket, String netWinnings, String balance)
            implements class_8710 {
        public static final class_8710.class_9154<SpinResultS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "spin_result"));
        /**
         * Fields go out as pocket, netWinnings, then balance; both money values are Strings, like
         * balance in StateSyncS2C.
         */
        public static final class_9139<class_9129, SpinResultS2C> CODEC = class_9139.method_56436(
                class_9135.field_48550, SpinResultS2C::pocket,
                class_9135.field_48554, SpinResultS2C::netWinnings,
                class_9135.field_48554, SpinResultS2C::balance, SpinResultS2C::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Payload types for both directions are registered here, but receivers are installed only for
     * the four client-to-server requests.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.playC2S().register(PlaceBetC2S.ID, PlaceBetC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(RemoveBetC2S.ID, RemoveBetC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(ClearBetsC2S.ID, ClearBetsC2S.CODEC);
        PayloadTypeRegistry.playC2S().register(SpinC2S.ID, SpinC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(StateSyncS2C.ID, StateSyncS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(SpinResultS2C.ID, SpinResultS2C.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(PlaceBetC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            // The handler call is queued through execute on the player's method_5682() result
            // instead of running directly inside the receiver.
            player.method_5682().execute(() -> {
                // The check runs inside the queued task, so if the player's field_7512 is no
                // longer a RouletteScreenHandler by then, the request is dropped without any
                // reply.
                if (player.field_7512 instanceof RouletteScreenHandler handler) {
                    handler.placeBet(payload.betId(), payload.amount());
                }
            });
        });
        // Same pattern as placing a bet, forwarding to removeBet instead.
        ServerPlayNetworking.registerGlobalReceiver(RemoveBetC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof RouletteScreenHandler handler) {
                    handler.removeBet(payload.betId(), payload.amount());
                }
            });
        });
        // Carries no data; only the open handler's clearBets is called.
        ServerPlayNetworking.registerGlobalReceiver(ClearBetsC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof RouletteScreenHandler handler) {
                    handler.clearBets();
                }
            });
        });
        // Nothing from the payload is used; spin() is called with no arguments.
        ServerPlayNetworking.registerGlobalReceiver(SpinC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof RouletteScreenHandler handler) {
                    handler.spin();
                }
            });
        });
    }
}
