/*
 * Runs a roulette table on the server with one handler per open screen. Three static maps keyed by
 * normalized position are shared by all handlers: OCCUPIED holds the player who owns a table,
 * ACTIVE holds that owner's handler, and SPECTATORS holds the watchers. Coins leave the balance as
 * each chip is placed, so the bets map acts as escrow: spin settles it in one credit, while
 * removeBet, clearBets and closing the screen refund it. Every change ends in method_34252, which
 * sends the bets to the owner and to each spectator, each with their own balance. open claims a
 * table before the screen opens and releases it if the screen fails.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.BetSpot;
import com.zalnevan.roulette.game.BetSpots;
import com.zalnevan.roulette.game.RouletteWheel;
import com.zalnevan.roulette.gui.RouletteGui;
import com.zalnevan.roulette.network.RouletteNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * Server-side screen handler for the roulette booth. All authoritative logic
 * (balance, bets, spinning, payout) lives here; the panel is drawn on the
 * client on top of the "Roulette" title.
 */
public class RouletteScreenHandler extends class_1703 {

    /**
     * Which player UUID currently has each table open, keyed by the position
     * the player interacted with; released when that player closes the screen.
     * Handlers themselves are parked in {@link #ACTIVE} so other players can
     * open a live spectator view.
     */
    private static final Map<class_2338, UUID> OCCUPIED = new ConcurrentHashMap<>();
    /**
     * The owner's handler per table. openSpectator reads it, and close removes the entry only
     * while it still maps to that same handler.
     */
    private static final Map<class_2338, RouletteScreenHandler> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Live spectators watching each table (they never spin; their close must
     * never refund the bets owned by the player).
     */
    private static final Map<class_2338, java.util.Set<class_3222>> SPECTATORS = new ConcurrentHashMap<>();

    /**
     * Null when tablePos is unset or nobody is watching that table.
     */
    private java.util.Set<class_3222> spectators() {
        return tablePos != null ? SPECTATORS.get(tablePos) : null;
    }
    /**
     * Null for handlers built from the inventory constructor; every bet action and sync then does
     * nothing.
     */
    private final class_3222 player;
    /** The table tile this handler was opened from; null when unset. */
    private class_2338 tablePos;
    /** True when this handler is a live spectator view (no bets, no wheel). */
    private boolean spectator;

    /** Bets for the current round: bet spot id -> coins. */
    private final Map<Integer, Long> bets = new LinkedHashMap<>();

    /**
     * Leaves player null, so this handler never bets, spins or syncs.
     */
    public RouletteScreenHandler(int syncId, class_1661 inventory) {
        super(ZalneVanRoulette.ROULETTE_SCREEN_HANDLER, syncId);
        this.player = null;
    }

    /**
     * The constructor used by the screen factories in open and openSpectator.
     */
    public RouletteScreenHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.ROULETTE_SCREEN_HANDLER, syncId);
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

    /**
     * Place a bet on the given spot (id from {@link BetSpots}). Caps the
     * round's total stake at {@link ZalneVanRoulette#MAX_BET_ROULETTE}.
     */
    public void placeBet(int betId, long amount) {
        if (player == null || amount <= 0 || spectator) return;
        // Unknown bet ids are dropped before any coins move.
        BetSpot spot = BetSpots.byId(betId);
        if (spot == null) return;

        // The total covers every spot, so the cap limits the whole round rather than each spot. If
        // the cap were 1000, a 500 chip on top of 600 already staked would be refused.
        long total = 0;
        for (long staked : bets.values()) total += staked;
        if (total + amount > ZalneVanRoulette.MAX_BET_ROULETTE) {
            // Syncs even when the bet is refused, so the client's display snaps back to the real
            // bets.
            method_34252();
            return;
        }

        CurrencyService currency = CurrencyProvider.get();
        // The withdrawal happens before the bet is recorded, so a bet entry always stands for
        // coins already taken.
        if (!currency.tryRemove(player, BigInteger.valueOf(amount))) {
            method_34252(); // can't even cover this chip
            return;
        }

        // Adds to any existing stake on that spot. A chip of 50 followed by one of 25 leaves a
        // single entry of 75.
        bets.merge(betId, amount, Long::sum);
        method_34252();
    }

    /**
     * Take up to `amount` coins back off the bet on the given spot and refund
     * them; the bet is dropped once nothing is left on it.
     */
    public void removeBet(int betId, long amount) {
        if (player == null || spectator || amount <= 0) return;
        Long current = bets.get(betId);
        if (current == null) return;
        // The refund never exceeds the stake. With 75 staked, removing 100 refunds 75 and drops
        // the spot.
        long refund = Math.min(current, amount);
        long remaining = current - refund;
        if (remaining <= 0) bets.remove(betId);
        else bets.put(betId, remaining);
        // No currency call is made when nothing comes back.
        if (refund > 0) CurrencyProvider.get().add(player, BigInteger.valueOf(refund));
        method_34252();
    }

    /** Clear all live bets and refund them. */
    public void clearBets() {
        if (player == null || spectator) return;
        refundAll();
        method_34252();
    }

    private void refundAll() {
        // Refunds all stakes as one credit, then empties the map so the same coins cannot be
        // refunded again.
        long total = 0;
        for (long staked : bets.values()) total += staked;
        if (total > 0) CurrencyProvider.get().add(player, BigInteger.valueOf(total));
        bets.clear();
    }

    /**
     * Spin the wheel: resolve the pocket on the server, settle all bets, and
     * send the result to the player and any spectators. Fireworks launch only
     * when the spin is net-positive.
     */
    public void spin() {
        if (player == null || spectator) return;
        // With no bets there is no spin and no stats entry; the client is only resynced.
        if (bets.isEmpty()) {
            method_34252();
            return;
        }

        int pocket = RouletteWheel.spin();

        // Settle every bet in one combined credit.
        BigInteger staked = BigInteger.ZERO;
        BigInteger credited = BigInteger.ZERO;
        for (Map.Entry<Integer, Long> entry : bets.entrySet()) {
            BetSpot spot = BetSpots.byId(entry.getKey());
            BigInteger amount = BigInteger.valueOf(entry.getValue());
            staked = staked.add(amount);
            // A spot id with no BetSpot still counts toward the stake, but it never wins.
            if (spot != null && spot.wins(pocket)) {
                long payout = ZalneVanRoulette.roulettePayout(spot.payoutMultiplier());
                // The credit returns the stake plus the payout. If roulettePayout returned 35, a
                // 10-coin bet would credit 10 × 36 = 360.
                credited = credited.add(amount.multiply(BigInteger.valueOf(payout + 1)));
            }
        }
        // Cleared before crediting, so closing the screen afterwards cannot refund bets that are
        // already settled.
        bets.clear();

        CurrencyService currency = CurrencyProvider.get();
        if (credited.signum() > 0) currency.add(player, credited);

        // Covers every bet at once. Staking 10 on each of three spots, with one winner credited
        // 360, gives 360 - 30 = 330.
        BigInteger net = credited.subtract(staked);
        StatsManager.record(player, staked.longValue(), net.longValue());
        // A delayed firework salute when the player came out ahead.
        if (net.signum() > 0) Fireworks.launchDelayed(player, 148, 2);
        // The balance is read after the credit, so the result carries the settled balance.
        ServerPlayNetworking.send(player, new RouletteNetworking.SpinResultS2C(
                pocket,
                net.toString(),
                currency.getBalance(player).toString()
        ));
        // Spectators watch the same spin (net 0 for them).
        var watchers = spectators();
        if (watchers != null) for (class_3222 w : watchers) ServerPlayNetworking.send(w, new RouletteNetworking.SpinResultS2C(
                pocket, "0", currency.getBalance(w).toString()));
        // The final sync shows an empty bet board to the owner and to watchers.
        method_34252();
    }

    /** Push the balance + current placed bets so the client can render spot totals. */
    public void method_34252() {
        // A handler without a player sends nothing, not even to spectators.
        if (player == null) return;
        List<Integer> ids = new java.util.ArrayList<>(bets.size());
        List<Long> amounts = new java.util.ArrayList<>(bets.size());
        for (Map.Entry<Integer, Long> entry : bets.entrySet()) {
            ids.add(entry.getKey());
            amounts.add(entry.getValue());
        }
        String balance = CurrencyProvider.get().getBalance(player).toString();
        ServerPlayNetworking.send(player, new RouletteNetworking.StateSyncS2C(balance, ids, amounts));
        // Spectators see the owner's bet ids and amounts, each paired with the spectator's own
        // balance.
        var watchers = spectators();
        if (watchers != null) for (class_3222 w : watchers) ServerPlayNetworking.send(w, new RouletteNetworking.StateSyncS2C(
                CurrencyProvider.get().getBalance(w).toString(), ids, amounts));
    }

    @Override
    public void method_7595(class_1657 playerEntity) {
        if (spectator) {
            // Spectators never own bets: just leave the watcher set.
            var watchers = spectators();
            if (watchers != null && player != null) {
                // An empty watcher set is removed so the map does not keep dead entries.
                watchers.remove(player);
                if (watchers.isEmpty()) SPECTATORS.remove(tablePos);
            }
            super.method_7595(playerEntity);
            return;
        }
        // Closing the screen refunds any live bets.
        if (player != null && !bets.isEmpty()) refundAll();
        if (tablePos != null && player != null) {
            // These two-argument removes only release the table while it still belongs to this
            // player and this handler, so a stale close cannot free a table that someone else now
            // holds.
            OCCUPIED.remove(tablePos, player.method_5667());
            ACTIVE.remove(tablePos, this);
        }
        super.method_7595(playerEntity);
    }

    /**
     * Opens a read-only spectator view of the table being played at `tablePos`.
     * The spectator watches the live bets and every spin but never touches the
     * wheel. Requires the client mod to render the panel (no vanilla fallback).
     */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        if (!ServerPlayNetworking.canSend(player, RouletteNetworking.StateSyncS2C.ID) || tablePos == null) return;
        class_2338 pos = tablePos.method_10062();
        // Only tables opened with a position have an ACTIVE entry, so a table opened through
        // open(player) can never be watched.
        RouletteScreenHandler active = ACTIVE.get(pos);
        if (active == null) {
            player.method_7353(class_2561.method_43470("No one is playing this roulette table to watch.")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new RouletteScreenHandler(syncId, (class_3222) p),
                class_2561.method_43470("Roulette (Spectating)")));
        if (player.field_7512 instanceof RouletteScreenHandler handler) {
            handler.tablePos = pos;
            handler.spectator = true;
            // The watcher is added before the sync below, so the new spectator receives the
            // current state at once.
            SPECTATORS.computeIfAbsent(pos, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(player);
            // The sync goes through the owner's handler because that handler holds the bets; the
            // owner receives a copy too.
            active.method_34252();
        }
    }

    public static void open(class_3222 player) {
        // A null position means no claim in OCCUPIED, no ACTIVE entry and therefore no spectators.
        open(player, null);
    }

    /**
     * Opens the booth bound to the table tile the player used. While that
     * table's screen is open it is unavailable to other players. If the player
     * already holds the table, nothing happens.
     */
    public static void open(class_3222 player, class_2338 tablePos) {
        boolean hasClientMod = ServerPlayNetworking.canSend(player, RouletteNetworking.StateSyncS2C.ID);
        if (!hasClientMod) {
            // No client mod -> fall back to the plain chest roulette.
            new RouletteGui(player).open();
            return;
        }
        class_2338 pos = tablePos != null ? tablePos.method_10062() : null;
        if (pos != null) {
            UUID owner = OCCUPIED.get(pos);
            if (owner != null) {
                // Another player gets a message, while the owner reopening their own table simply
                // returns without opening a second screen.
                if (!owner.equals(player.method_5667())) {
                    player.method_7353(class_2561.method_43470("That roulette table is already in use.")
                            .method_27692(class_124.field_1061), true);
                }
                return;
            }
            // The table is claimed before the screen opens, so a second player arriving at the
            // same moment is turned away.
            OCCUPIED.put(pos, player.method_5667());
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new RouletteScreenHandler(syncId, (class_3222) p),
                class_2561.method_43470("Roulette")));
        // If the screen did not open, give the table back.
        if (player.field_7512 instanceof RouletteScreenHandler handler) {
            handler.tablePos = pos;
            // Registers this handler so spectators can attach to it.
            if (pos != null) ACTIVE.put(pos, handler);
            // Push the existing balance + (empty) bet state so the client can
            // render instantly.
            handler.method_34252();
        } else if (pos != null) {
            // Releases the claim only if it still belongs to this player.
            OCCUPIED.remove(pos, player.method_5667());
        }
    }
}
