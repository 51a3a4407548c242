/*
 * Defines and registers the crash table's two packet types: the client sends ActionC2S, an action
 * code plus a long value, and the server answers with StateS2C snapshots of the round. The
 * constants give meaning to the raw ints in ActionC2S.action and StateS2C.phase. Each received
 * action is queued on the server thread and passed to the player's open CrashHandler, or dropped
 * if another screen is open.
 */
package com.zalnevan.roulette.network;

import com.zalnevan.roulette.screen.CrashHandler;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Wire protocol for the crash table. Player actions go to the server, which pushes back
 * state snapshots of the round.
 */
public final class CrashNetworking {

    private static final String NS = "zalnevan";

    // C2S actions — `action` field of ActionC2S.
    public static final int SET_BET  = 0;
    /**
     * Action codes sent as raw ints in ActionC2S.action.
     */
    public static final int START    = 1;
    public static final int CASHOUT  = 2;
    public static final int SET_AUTO = 3;

    // S2C phases — `phase` field of StateS2C.
    public static final int PHASE_IDLE    = 0;
    /**
     * Phase codes sent as raw ints in StateS2C.phase.
     */
    public static final int PHASE_RUNNING = 1;
    public static final int PHASE_DONE    = 2;

    private CrashNetworking() {}

    /**
     * Same shape and field order as the blackjack action packet but under its own identifier, so
     * each arrives only at its own receiver.
     */
    public record ActionC2S(int action, long value) implements class_8710 {
        public static final class_8710.class_9154<ActionC2S> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "crash_action"));
        public static final class_9139<class_9129, ActionC2S> CODEC = class_9139.method_56435(
                class_9135.field_48550, ActionC2S::action, class_9135.field_48551, ActionC2S::value,
                ActionC2S::new);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * The Hundredths fields are ints scaled by 100: dividing by 100 gives the value, so 235 reads
     * as 2.35. elapsedMs and lastWin are longs and balance is text.
     */
    public record StateS2C(int phase, int roundId, long bet, String balance, long elapsedMs,
            int crashHundredths, int cashHundredths, long lastWin, boolean canCashOut,
            int autoHundredths, String message) implements class_8710 {
        public static final class_8710.class_9154<StateS2C> ID =
                new class_8710.class_9154<>(class_2960.method_60655(NS, "crash_state"));
        public static final class_9139<class_9129, StateS2C> CODEC =
                class_9139.method_56437((buf, v) -> write(buf, v), StateS2C::read);

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Untagged stream: read must consume the same eleven fields in exactly this order.
         */
        private static void write(class_9129 buf, StateS2C v) {
            buf.method_10804(v.phase); buf.method_10804(v.roundId);
            buf.method_10791(v.bet); buf.method_10814(v.balance);
            buf.method_10791(v.elapsedMs); buf.method_10804(v.crashHundredths);
            buf.method_10804(v.cashHundredths); buf.method_10791(v.lastWin);
            buf.method_52964(v.canCashOut); buf.method_10804(v.autoHundredths);
            buf.method_10814(v.message);
        }

        private static StateS2C read(class_9129 buf) {
            int phase = buf.method_10816(); int roundId = buf.method_10816();
            long bet = buf.method_10792(); String balance = buf.method_19772();
            long elapsedMs = buf.method_10792(); int crashHundredths = buf.method_10816();
            int cashHundredths = buf.method_10816(); long lastWin = buf.method_10792();
            boolean canCashOut = buf.readBoolean(); int autoHundredths = buf.method_10816();
            String message = buf.method_19772();
            return new StateS2C(phase, roundId, bet, balance, elapsedMs, crashHundredths,
                    cashHundredths, lastWin, canCashOut, autoHundredths, message);
        }
    }

    /** Registers codecs + the server receiver. */
    public static void registerCommon() {
        PayloadTypeRegistry.playC2S().register(ActionC2S.ID, ActionC2S.CODEC);
        PayloadTypeRegistry.playS2C().register(StateS2C.ID, StateS2C.CODEC);

        // Queued on the server thread and forwarded only when the player's open handler is a
        // CrashHandler; with any other screen the action is dropped.
        ServerPlayNetworking.registerGlobalReceiver(ActionC2S.ID, (payload, context) -> {
            var player = context.player();
            player.method_5682().execute(() -> {
                if (player.field_7512 instanceof CrashHandler h) {
                    h.action(payload.action(), payload.value());
                }
            });
        });
    }
}
