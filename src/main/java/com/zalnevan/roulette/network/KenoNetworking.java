/*
 * Defines the keno game's three packets, their wire layouts, and their registration with Fabric.
 * The client sends ActionC2S, which holds an action id and one long value. The server replies with
 * StateS2C snapshots and DrawResultS2C results. Each S2C codec writes its fields in a fixed order,
 * and its reader pulls them back in that same order, so adding or moving a field means editing
 * both halves together. registerCommon must run before any of these packets travels, because it
 * registers all three codecs and the receiver that routes actions to the player's open
 * KenoHandler.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.KenoHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Keno network protocol. */
public final class KenoNetworking {

    /**
     * Namespace shared by every payload id below. The path parts keno_action, keno_state and
     * keno_draw keep these ids distinct from the other game packets in this package, which use the
     * same namespace.
     */
    private static final String NS = "zalnevan";

    /** C2S action ids. */
    public static final int SET_BET = 0, SET_RISK = 1, TOGGLE = 2, CLEAR = 3, AUTO_PICK = 4, PLAY = 5;

    private KenoNetworking() {
    }

    /** Client -> server action with its value. */
    public record ActionC2S(int action, long value) implements class_8710 {
        /**
         * Packet type id zalnevan:keno_action. The same object registers the codec and binds the
         * receiver in registerCommon.
         */
        public static final class_8710.class_9154<ActionC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "keno_action"));
        /**
         * Composite codec that writes the int action first and the long value second, then
         * rebuilds the record through its canonical constructor.
         */
        public static final class_9139<class_9129, ActionC2S> CODEC =
                class_9139.method_56435(class_9135.field_48550, ActionC2S::action,
                        class_9135.field_48551, ActionC2S::value,
                        ActionC2S::new);

        /**
         * Returns the shared ID so the networking layer can find the codec registered for this
         * payload.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Server -> client full state snapshot. The wallet display is carried pre-formatted. */
    public record StateS2C(int risk, long bet, String balance, long lastWin,
                           int[] selected, int[] multsHundredths, String message) implements class_8710 {
        public static final class_8710.class_9154<StateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "keno_state"));
        /**
         * Hand-written codec. The writer and reader lambdas must list the seven fields in the same
         * order, because nothing on the wire marks which field is which.
         */
        public static final class_9139<class_9129, StateS2C> CODEC =
                class_9139.method_56437(
                        (buf, v) -> {
                            buf.method_10804(v.risk);
                            buf.method_10791(v.bet);
                            buf.method_10814(v.balance);
                            buf.method_10791(v.lastWin);
                            // Arrays go through writeInts as a count followed by each element, and
                            // readInts reads the count first to size the array.
                            writeInts(buf, v.selected);
                            writeInts(buf, v.multsHundredths);
                            buf.method_10814(v.message);
                        },
                        buf -> new StateS2C(
                                buf.method_10816(),
                                buf.method_10792(),
                                buf.method_19772(),
                                buf.method_10792(),
                                readInts(buf),
                                readInts(buf),
                                buf.method_19772()
                        )
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Server -> client draw result. */
    public record DrawResultS2C(int[] drawn, int hits, int multHundredths,
                                long net, String balance) implements class_8710 {
        public static final class_8710.class_9154<DrawResultS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "keno_draw"));
        /**
         * Fields go out as the drawn array, then hits, multHundredths, net and balance. The reader
         * below mirrors this order field for field.
         */
        public static final class_9139<class_9129, DrawResultS2C> CODEC =
                class_9139.method_56437(
                        (buf, v) -> {
                            writeInts(buf, v.drawn);
                            buf.method_10804(v.hits);
                            buf.method_10804(v.multHundredths);
                            buf.method_10791(v.net);
                            buf.method_10814(v.balance);
                        },
                        buf -> new DrawResultS2C(
                                readInts(buf),
                                buf.method_10816(),
                                buf.method_10816(),
                                buf.method_10792(),
                                buf.method_19772()
                        )
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Writes the element count before the elements so readInts knows how many to read. An empty
     * array is sent as a lone zero count.
     */
    private static void writeInts(class_9129 buf, int[] values) {
        buf.method_10804(values.length);
        for (int x : values) {
            buf.method_10804(x);
        }
    }

    /**
     * Reverses writeInts by reading the count, allocating exactly that many slots, and filling
     * them in order. For example, a count of 3 followed by 7, 12 and 40 decodes to {7, 12, 40},
     * and a count of 0 yields an empty array.
     */
    private static int[] readInts(class_9129 buf) {
        int n = buf.method_10816();
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = buf.method_10816();
        }
        return values;
    }

    /** Register payloads + the C2S action receiver. */
    public static void registerCommon() {
        // ActionC2S is registered for client-to-server traffic and the two result types for
        // server-to-client traffic. Each codec must be registered before a packet of its type can
        // be sent.
        PayloadTypeRegistry.playC2S().register(ActionC2S.ID, ActionC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(StateS2C.ID, StateS2C.CODEC);
        PayloadTypeRegistry.playS2C().register(DrawResultS2C.ID, DrawResultS2C.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ActionC2S.ID, (payload, context) -> {
            class_3222 player = context.player();
            // The dispatch is queued through the server's execute, so the handler runs as a server
            // task rather than inside the receiver callback.
            player.method_5682().execute(() -> {
                class_1703 menu = player.field_7512;
                // Acts only when the player's open menu is a KenoHandler. An action that arrives
                // after the menu was switched or closed is dropped with no reply.
                if (menu instanceof KenoHandler handler) {
                    handler.action(payload.action(), payload.value());
                }
            });
        });
    }
}
