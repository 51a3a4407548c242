/*
 * Runs a plinko table on the server, one handler per open screen holding bet, row count, risk,
 * last result and status message. action() applies client requests to that state and sync() pushes
 * the full view, including the multiplier table for the current rows and risk, to the player and
 * to everyone watching the table. drop() takes the bet, picks a random path, maps it to a bucket
 * and its multiplier, credits the rounded payout, records stats and sends the result. Static maps
 * keyed by table position hold the owner's UUID, the playing handler and the watchers; open() and
 * openSpectator() fill them and closing the screen releases them.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.plinko.PlinkoGame;
import com.zalnevan.roulette.network.PlinkoNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Server-authoritative Plinko screen handler. Runs the bet & drop server-side,
 * deducts/credits the player's balance via {@link CurrencyService}, and pushes
 * state to the open screen. All multiplier math lives in {@code PlinkoGame}.
 */
public class PlinkoHandler extends class_1703 {
    /** Minimum bet. */
    public static final long MIN_BET = 1_000L;
    /** One plinko table can only have one active player at a time. */
    private static final Map<class_2338, UUID> OCCUPIED = new ConcurrentHashMap<>();
    /** The active (player) handler per table, for spectators to mirror live state. */
    private static final Map<class_2338, PlinkoHandler> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Watchers per table position; a set is made on the first spectator and dropped when its last
     * watcher closes.
     */
    private static final Map<class_2338, Set<class_3222>> SPECTATORS = new ConcurrentHashMap<>();

    /**
     * Null on the client-side instance, which makes action() and sync() return at once.
     */
    private final class_3222 player;
    private final Random random = new Random();

    /**
     * Starts at 10,000, or at MAX_BET_PLINKO when that is lower.
     */
    private long bet = Math.min(10_000L, ZalneVanRoulette.MAX_BET_PLINKO);
    /**
     * Default row count; later changes must pass PlinkoGame.isValidRows.
     */
    private int rows = 16;
    private PlinkoGame.Risk risk = PlinkoGame.Risk.MEDIUM;
    /**
     * Net result of the last drop, payout minus bet, so negative after a loss.
     */
    private long lastWin = 0L;
    private String message = "Set your bet and drop.";
    /**
     * Stays null when no table is given; then there is no claim, no ACTIVE entry and no spectator
     * mirroring.
     */
    private class_2338 tablePos;
    private boolean spectator;

    /** Client-side constructor (no player). */
    public PlinkoHandler(int syncId, class_1661 inventory) {
        super(ZalneVanRoulette.PLINKO_SCREEN_HANDLER, syncId);
        this.player = null;
    }

    /** Server-side constructor (authoritative). */
    public PlinkoHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.PLINKO_SCREEN_HANDLER, syncId);
        this.player = player;
    }

    @Override
    public class_1799 method_7601(class_1657 playerEntity, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 playerEntity) {
        return true;
    }

    /** Server-side dispatch of screen actions: 0 set bet, 1 set rows, 2 set risk, 3 drop. */
    public void action(int action, long value) {
        // Spectators are view-only.
        if (player == null || spectator) return;
        switch (action) {
            case PlinkoNetworking.SET_BET -> {
                // Clamps into MIN_BET..MAX_BET_PLINKO; e.g. a request of 500 becomes 1,000.
                this.bet = Math.max(MIN_BET, Math.min(ZalneVanRoulette.MAX_BET_PLINKO, value));
                sync();
            }
            case PlinkoNetworking.SET_ROWS -> {
                // An invalid row count is ignored and no state is resent.
                if (PlinkoGame.isValidRows((int) value)) {
                    this.rows = (int) value;
                    sync();
                }
            }
            case PlinkoNetworking.SET_RISK -> {
                this.risk = PlinkoGame.Risk.of((int) value);
                sync();
            }
            case PlinkoNetworking.DROP -> drop();
        }
    }

    private void drop() {
        CurrencyService currency = CurrencyProvider.get();
        // The bet is removed first; if that fails only the message changes.
        if (!currency.tryRemove(player, BigInteger.valueOf(bet))) {
            message = "Not enough CobbleDollars for that bet.";
            sync();
            return;
        }

        // The multiplier table is built for the current rows and risk, and the bucket derived from
        // the random path selects one entry.
        double[] mults = PlinkoGame.multipliers(rows, risk);
        int path = PlinkoGame.randomPath(random, rows);
        int bucket = PlinkoGame.bucket(path, rows);
        double mult = mults[bucket];

        // The multiplier is rounded to hundredths before integer math: bet 10,000 at 0.5x gives
        // 10,000 × 50 / 100 = 5,000, so lastWin is -5,000.
        long payout = bet * Math.round(mult * 100) / 100;
        currency.add(player, BigInteger.valueOf(payout));
        this.lastWin = payout - bet;
        StatsManager.record(player, bet, lastWin);
        // Fire if the multiplier clears the configured firework threshold.
        if (mult >= ZalneVanRoulette.PLINKO_FIREWORK_MIN_MULT) {
            // The delay grows with the row count, e.g. 16 rows gives 84.
            Fireworks.launchDelayed(
                    player, rows * 4 + 20, 2);
        }
        // Shows the multiplier with an explicit sign on the net result, e.g. "2.50x  (+15000)" for
        // a 10,000 bet.
        this.message = String.format("%.2fx  (%s)", mult, lastWin >= 0 ? "+" + lastWin : String.valueOf(lastWin));

        // Sends rows, path and bucket along with the multiplier in hundredths and the balance as a
        // decimal string.
        PlinkoNetworking.DropResultS2C result = new PlinkoNetworking.DropResultS2C(
                rows, path, bucket, (int) Math.round(mult * 100), lastWin,
                currency.getBalance(player).toString());
        ServerPlayNetworking.send(player, result);
        // Mirror the result to spectators (payout is meaningless to them).
        if (tablePos != null) {
            Set<class_3222> specs = SPECTATORS.get(tablePos);
            if (specs != null) for (class_3222 sp : specs) {
                // Spectators receive the same drop with a win of 0 and their own balance.
                ServerPlayNetworking.send(sp, new PlinkoNetworking.DropResultS2C(rows, path, bucket,
                        (int) Math.round(mult * 100), 0L, currency.getBalance(sp).toString()));
            }
        }
    }

    /** Push the full view state (used on open and after settings/results). */
    private void sync() {
        if (player == null) return;
        double[] mults = PlinkoGame.multipliers(rows, risk);
        int[] h = new int[mults.length];
        // Each multiplier is sent in hundredths, e.g. 1.5x as 150.
        for (int i = 0; i < mults.length; i++) h[i] = (int) Math.round(mults[i] * 100.0);
        CurrencyService currency = CurrencyProvider.get();
        PlinkoNetworking.StateS2C packet = new PlinkoNetworking.StateS2C(
                rows, risk.ordinal(), bet, currency.getBalance(player).toString(), lastWin, h, message);
        ServerPlayNetworking.send(player, packet);
        if (tablePos != null) {
            Set<class_3222> specs = SPECTATORS.get(tablePos);
            if (specs != null) for (class_3222 sp : specs) {
                // Spectators share the player's settings and message but see their own balance and
                // a win of 0.
                ServerPlayNetworking.send(sp, new PlinkoNetworking.StateS2C(rows, risk.ordinal(), bet,
                        currency.getBalance(sp).toString(), 0L, h, message));
            }
        }
    }

    @Override
    public void method_7595(class_1657 playerEntity) {
        // A spectator's close only unregisters the watcher; it never touches the table claim or
        // the active handler.
        if (spectator) {
            if (tablePos != null && player != null) {
                Set<class_3222> specs = SPECTATORS.get(tablePos);
                // Removing the emptied set keeps SPECTATORS free of entries for tables nobody
                // watches.
                if (specs != null) { specs.remove(player); if (specs.isEmpty()) SPECTATORS.remove(tablePos); }
            }
            super.method_7595(playerEntity);
            return;
        }
        if (tablePos != null && player != null) {
            // The two-argument removes only clear entries still holding this player and this
            // handler, so a newer claim on the same table is left alone.
            OCCUPIED.remove(tablePos, player.method_5667());
            ACTIVE.remove(tablePos, this);
        }
        super.method_7595(playerEntity);
    }

    /** Opens the plinko screen for [player] at [tablePos] (one player per table). */
    public static void open(class_3222 player, class_2338 tablePos) {
        // Clients that cannot receive the plinko state packet get a chat message instead of a
        // screen.
        if (!ServerPlayNetworking.canSend(player, PlinkoNetworking.StateS2C.ID)) {
            player.method_7353(class_2561.method_43470("Plinko needs the Gamble Pokemon mod installed on your client."), false);
            return;
        }
        class_2338 pos = tablePos != null ? tablePos.method_10062() : null;
        if (pos != null) {
            UUID owner = OCCUPIED.get(pos);
            // A table held by someone else is refused with a red message; if the caller already
            // holds it, the call returns quietly without opening another screen.
            if (owner != null) {
                if (!owner.equals(player.method_5667())) {
                    player.method_7353(class_2561.method_43470("That plinko table is already in use.")
                            .method_27692(class_124.field_1061), true);
                }
                return;
            }
            // The table is claimed before the screen opens.
            OCCUPIED.put(pos, player.method_5667());
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new PlinkoHandler(syncId, (class_3222) p),
                class_2561.method_43470("Plinko")));
        // If the screen now open is a PlinkoHandler it gets the table, becomes the active handler
        // and receives its first state; otherwise the claim made above is released.
        if (player.field_7512 instanceof PlinkoHandler h) {
            h.tablePos = pos;
            if (pos != null) ACTIVE.put(pos, h);
            h.sync();
        } else if (pos != null) {
            OCCUPIED.remove(pos, player.method_5667());
        }
    }

    /** View-only: open the screen to watch the player currently using this table. */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        if (!ServerPlayNetworking.canSend(player, PlinkoNetworking.StateS2C.ID) || tablePos == null) return;
        class_2338 pos = tablePos.method_10062();
        // Watching needs an active player handler at that position.
        PlinkoHandler active = ACTIVE.get(pos);
        if (active == null) {
            player.method_7353(class_2561.method_43470("No one is playing this plinko table to watch.")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new PlinkoHandler(syncId, (class_3222) p),
                class_2561.method_43470("Plinko (Spectating)")));
        // Marks the new handler as spectator so action() ignores it, registers the watcher, then
        // has the active handler resync so the newcomer, and the player, receive current state at
        // once.
        if (player.field_7512 instanceof PlinkoHandler h) {
            h.tablePos = pos;
            h.spectator = true;
            SPECTATORS.computeIfAbsent(pos, k -> ConcurrentHashMap.newKeySet()).add(player);
            active.sync();
        }
    }
}
