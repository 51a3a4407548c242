/*
 * Defines the plinko game's packets and registers them with Fabric. The client sends ActionC2S
 * with an action id and a long value, and the receiver passes both to the player's open
 * PlinkoHandler. The server sends StateS2C snapshots and DropResultS2C results back. Both S2C
 * codecs are hand-written, so their write and read halves must keep the same field order.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.PlinkoHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class PlinkoNetworking {

    private static final String NS = "zalnevan";

    /**
     * Action ids carried in ActionC2S.action. This class forwards the id and value untouched, so
     * PlinkoHandler.action alone fixes what each id means.
     */
    public static final int SET_BET = 0, SET_ROWS = 1, SET_RISK = 2, DROP = 3;

    private PlinkoNetworking() {
    }

    public record ActionC2S(int action, long value) implements class_8710 {
        /**
         * Packet type id zalnevan:plinko_action. Because it differs from the keno id, the two
         * games' actions reach separate receivers even though their layouts match.
         */
        public static final class_8710.class_9154<ActionC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "plinko_action"));
        /**
         * Writes the int action, then the long value, and decodes them back through the record
         * constructor.
         */
        public static final class_9139<class_9129, ActionC2S> CODEC =
                class_9139.method_56435(class_9135.field_48550, ActionC2S::action,
                        class_9135.field_48551, ActionC2S::value,
                        ActionC2S::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Full state snapshot; {@code multsHundredths} is the current board's multiplier set. */
    public record StateS2C(int rows, int risk, long bet, String balance, long lastWin,
                           int[] multsHundredths, String message) implements class_8710 {
        public static final class_8710.class_9154<StateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "plinko_state"));
        /**
         * Wire order is rows, risk, bet, balance, lastWin, the multiplier count and values, and
         * then message.
         */
        public static final class_9139<class_9129, StateS2C> CODEC =
                class_9139.method_56437(
                        (buf, v) -> {
                            buf.method_10804(v.rows);
                            buf.method_10804(v.risk);
                            buf.method_10791(v.bet);
                            buf.method_10814(v.balance);
                            buf.method_10791(v.lastWin);
                            // The multiplier array is written inline as a count followed by its
                            // elements, and the reader sizes its array from that count.
                            buf.method_10804(v.multsHundredths.length);
                            for (int m : v.multsHundredths) buf.method_10804(m);
                            buf.method_10814(v.message);
                        },
                        buf -> {
                            int rows = buf.method_10816();
                            int risk = buf.method_10816();
                            long bet = buf.method_10792();
                            String balance = buf.method_19772();
                            long lastWin = buf.method_10792();
                            int n = buf.method_10816();
                            int[] mults = new int[n];
                            // A count of 3 followed by 50, 100 and 200 decodes to {50, 100, 200},
                            // and a count of 0 gives an empty array.
                            for (int i = 0; i < n; i++) mults[i] = buf.method_10816();
                            String message = buf.method_19772();
                            return new StateS2C(rows, risk, bet, balance, lastWin, mults, message);
                        }
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** A drop result: rows, the path bits, the landing {@code bucket} with multiplier
     *  {@code multHundredths}, and net {@code net}. */
    public record DropResultS2C(int rows, int pathBits, int bucket, int multHundredths,
                                long net, String balance) implements class_8710 {
        public static final class_8710.class_9154<DropResultS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "plinko_drop"));
        /**
         * Writes six fields: four ints, the net long and the balance text. They are read back in
         * the order written.
         */
        public static final class_9139<class_9129, DropResultS2C> CODEC =
                class_9139.method_56437(
                        (buf, v) -> {
                            buf.method_10804(v.rows);
                            buf.method_10804(v.pathBits);
                            buf.method_10804(v.bucket);
                            buf.method_10804(v.multHundredths);
                            buf.method_10791(v.net);
                            buf.method_10814(v.balance);
                        },
                        buf -> new DropResultS2C(
                                buf.method_10816(), buf.method_10816(), buf.method_10816(),
                                buf.method_10816(), buf.method_10792(), buf.method_19772()
                        )
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public static void registerCommon() {
        // Registers the action codec for client-to-server traffic and both result codecs for
        // server-to-client traffic, so they are in place before any plinko packet is exchanged.
        PayloadTypeRegistry.playC2S().register(ActionC2S.ID, ActionC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(StateS2C.ID, StateS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(DropResultS2C.ID, DropResultS2C.CODEC);

        // The receiver reads nothing itself. It queues a server task that hands the action and
        // value to PlinkoHandler only if that handler is the player's current menu, and otherwise
        // the packet is ignored.
        ServerPlayNetworking.registerGlobalReceiver(ActionC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                class_1703 menu = player.field_7512;
                if (menu instanceof PlinkoHandler handler) {
                    handler.action(payload.action(), payload.value());
                }
            });
        });
    }
}
