/*
 * Defines the poker table's packets: one generic action packet from client to server and one full
 * table snapshot back. registerCommon registers both codecs and a receiver. On the server, that
 * receiver forwards the action id and amount to PokerScreenHandler.action when that handler is the
 * player's open menu. PokerStateS2C carries arrays for names, stacks, bets, flags, hole and
 * community alongside scalar table fields, and its codec writes them in a fixed order that the
 * reader repeats. The array helpers are private to PokerStateS2C and share a count-then-elements
 * layout.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.PokerScreenHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Poker network protocol. C2S actions ride {@link ActionC2S}; the table state
 *  is pushed as {@link PokerStateS2C}. */
public final class PokerNetworking {

    private static final String NS = "zalnevan";

    /**
     * Ids 0 through 7 travel in ActionC2S.action and are forwarded untouched.
     * PokerScreenHandler.action alone decides what each id means and how amount is used.
     */
    public static final int FOLD = 0, CHECK = 1, CALL = 2, RAISE = 3, ALLIN = 4, DEAL = 5,
            BUYIN = 6, CASHOUT = 7;

    private PokerNetworking() {
    }

    /**
     * Has the same layout as the other games' action packets, with the long field named amount.
     * Its own id keeps it on the poker receiver.
     */
    public record ActionC2S(int action, long amount) implements class_8710 {
        public static final class_8710.class_9154<ActionC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "poker_action"));
        /**
         * Writes the int action, then the long amount, and decodes them back through the record
         * constructor.
         */
        public static final class_9139<class_9129, ActionC2S> CODEC =
                class_9139.method_56435(class_9135.field_48550, ActionC2S::action,
                        class_9135.field_48551, ActionC2S::amount,
                        ActionC2S::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Full table render model. Null names are sent as empty strings. */
    public record PokerStateS2C(String[] names, long[] stacks, long[] bets, int[] flags,
            int[] hole, int[] community, long pot, int toAct, int button, int phase,
            int mySeat, long callAmount, long minRaiseTo,
            String balance, String message) implements class_8710 {
        public static final class_8710.class_9154<PokerStateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "poker_state"));
        /**
         * Encodes fifteen fields: the six arrays first, then pot, four ints, two longs and two
         * strings. The reader's constructor arguments must stay in exactly this sequence.
         */
        public static final class_9139<class_9129, PokerStateS2C> CODEC =
                class_9139.method_56437(
                        (buf, v) -> {
                            // names goes through writeStrs, which sends a null entry as an empty
                            // string. The client therefore never receives null names, but it
                            // cannot tell an empty name from a null one.
                            writeStrs(buf, v.names);
                            writeLongs(buf, v.stacks);
                            writeLongs(buf, v.bets);
                            writeInts(buf, v.flags);
                            writeInts(buf, v.hole);
                            writeInts(buf, v.community);
                            buf.method_10791(v.pot);
                            buf.method_10804(v.toAct);
                            buf.method_10804(v.button);
                            buf.method_10804(v.phase);
                            buf.method_10804(v.mySeat);
                            buf.method_10791(v.callAmount);
                            buf.method_10791(v.minRaiseTo);
                            buf.method_10814(v.balance);
                            buf.method_10814(v.message);
                        },
                        buf -> new PokerStateS2C(
                                readStrs(buf), readLongs(buf), readLongs(buf), readInts(buf),
                                readInts(buf), readInts(buf),
                                buf.method_10792(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                                buf.method_10816(), buf.method_10792(), buf.method_10792(),
                                buf.method_19772(), buf.method_19772()
                        )
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }

        /**
         * Writes the count first because readInts sizes its array from it. An empty array becomes
         * a single zero count.
         */
        private static void writeInts(class_9129 buf, int[] values) {
            buf.method_10804(values.length);
            for (int x : values) buf.method_10804(x);
        }

        private static int[] readInts(class_9129 buf) {
            int n = buf.method_10816();
            int[] values = new int[n];
            for (int i = 0; i < n; i++) values[i] = buf.method_10816();
            return values;
        }

        /**
         * The count is written as an int and each element as a long. For example, a three-entry
         * stacks array costs one int and three longs.
         */
        private static void writeLongs(class_9129 buf, long[] values) {
            buf.method_10804(values.length);
            for (long x : values) buf.method_10791(x);
        }

        private static long[] readLongs(class_9129 buf) {
            int n = buf.method_10816();
            long[] values = new long[n];
            for (int i = 0; i < n; i++) values[i] = buf.method_10792();
            return values;
        }

        /**
         * Replaces each null entry with an empty string and keeps the count unchanged, so indexes
         * on the client line up with the sender's array.
         */
        private static void writeStrs(class_9129 buf, String[] values) {
            buf.method_10804(values.length);
            for (String x : values) buf.method_10814(x == null ? "" : x);
        }

        /**
         * Reads the entries back in order. Any entry that was null on the sending side arrives as
         * an empty string.
         */
        private static String[] readStrs(class_9129 buf) {
            int n = buf.method_10816();
            String[] values = new String[n];
            for (int i = 0; i < n; i++) values[i] = buf.method_19772();
            return values;
        }
    }

    public static void registerCommon() {
        PayloadTypeRegistry.playC2S().register(ActionC2S.ID, ActionC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(PokerStateS2C.ID, PokerStateS2C.CODEC);

        // Queues a server task that forwards the action and amount only if the player's open menu
        // is a PokerScreenHandler, and otherwise the packet does nothing.
        ServerPlayNetworking.registerGlobalReceiver(ActionC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() -> {
                class_1703 menu = player.field_7512;
                if (menu instanceof PokerScreenHandler handler) {
                    handler.action(payload.action(), payload.amount());
                }
            });
        });
    }
}
