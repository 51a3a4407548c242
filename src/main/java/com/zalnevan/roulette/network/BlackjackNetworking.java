/*
 * Defines and registers the blackjack table's two packet types: the client sends ActionC2S, an
 * action code plus a long value, and the server replies with StateS2C snapshots of the hand. The
 * int constants give meaning to ActionC2S.action and StateS2C.phase, which travel as raw numbers,
 * so both ends must use the same values. A received action is queued on the server thread and
 * handed to the player's open BlackjackHandler, or dropped if another screen is open.
 * registerCommon has to run before either payload is sent or received.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.BlackjackHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Wire protocol for the blackjack table. Every table interaction goes over this channel
 * as an action, and the server pushes back a full state snapshot.
 */
public final class BlackjackNetworking {

    /**
     * Namespace of both payload identifiers; client and server must register matching identifiers
     * for packets to pair up.
     */
    private static final String NS = "zalnevan";

    // C2S actions — `action` field of ActionC2S.
    public static final int SET_BET  = 0;
    /**
     * Sent as raw ints in ActionC2S.action, so renumbering them breaks a client built against the
     * old values.
     */
    public static final int DEAL     = 1;
    public static final int HIT      = 2;
    public static final int STAND    = 3;
    public static final int DOUBLE   = 4;

    // S2C phases — `phase` field of StateS2C.
    public static final int PHASE_IDLE   = 0; // between hands
    /**
     * Phase codes carried as raw ints in StateS2C.phase.
     */
    public static final int PHASE_PLAYER = 1; // player to act
    public static final int PHASE_DONE   = 2; // hand settled

    private BlackjackNetworking() {}

    /**
     * One packet type serves every action: the codec writes action then value, and value is sent
     * even for actions that may ignore it.
     */
    public record ActionC2S(int action, long value) implements class_8710 {
        public static final class_8710.class_9154<ActionC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "bj_action"));
        public static final class_9139<class_9129, ActionC2S> CODEC = class_9139.method_56435(
                class_9135.field_48550, ActionC2S::action, class_9135.field_48551, ActionC2S::value,
                ActionC2S::new);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * player and dealer are int arrays whose entries this class passes through without
     * interpreting.
     */
    public record StateS2C(int[] player, int[] dealer, int playerValue, int dealerValue,
            int phase, long bet, String balance, long lastWin, boolean canDouble,
            boolean canGamble, String message) implements class_8710 {
        public static final class_8710.class_9154<StateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "bj_state"));
        public static final class_9139<class_9129, StateS2C> CODEC =
                class_9139.method_56437((buf, v) -> write(buf, v), StateS2C::read);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Fields are written untagged, so read must consume the same eleven fields in exactly this
         * order; a new field needs both methods changed in step.
         */
        private static void write(class_9129 buf, StateS2C v) {
            writeInts(buf, v.player); writeInts(buf, v.dealer);
            buf.method_10804(v.playerValue); buf.method_10804(v.dealerValue);
            buf.method_10804(v.phase); buf.method_10791(v.bet);
            buf.method_10814(v.balance); buf.method_10791(v.lastWin);
            buf.method_52964(v.canDouble); buf.method_52964(v.canGamble);
            buf.method_10814(v.message);
        }

        private static StateS2C read(class_9129 buf) {
            int[] player = readInts(buf); int[] dealer = readInts(buf);
            int pv = buf.method_10816(); int dv = buf.method_10816();
            int phase = buf.method_10816(); long bet = buf.method_10792();
            String balance = buf.method_19772(); long lastWin = buf.method_10792();
            boolean canDouble = buf.readBoolean(); boolean canGamble = buf.readBoolean();
            String message = buf.method_19772();
            return new StateS2C(player, dealer, pv, dv, phase, bet, balance, lastWin,
                    canDouble, canGamble, message);
        }

        /**
         * Length-prefixed: {5, 12} goes out as 2, 5, 12.
         */
        private static void writeInts(class_9129 buf, int[] values) {
            buf.method_10804(values.length);
            for (int x : values) buf.method_10804(x);
        }

        /**
         * The length read first sizes the array, then that many ints are read.
         */
        private static int[] readInts(class_9129 buf) {
            int n = buf.method_10816();
            int[] values = new int[n];
            for (int i = 0; i < n; i++) values[i] = buf.method_10816();
            return values;
        }
    }

    /** Registers codecs + the server receiver. */
    public static void registerCommon() {
        PayloadTypeRegistry.playC2S().register(ActionC2S.ID, ActionC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(StateS2C.ID, StateS2C.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ActionC2S.ID, (payload, context) -> {
            var player = context.player();
            // The work is queued via execute so the handler runs on the server thread; the
            // instanceof check drops actions when the player has any other screen open.
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof BlackjackHandler h) {
                    h.action(payload.action(), payload.value());
                }
            });
        });
    }
}
