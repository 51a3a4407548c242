/*
 * Runs a keno table on the server, one handler per open screen holding the picked numbers, bet,
 * risk, last result and status message. action() applies client requests to that state, and sync()
 * pushes a state packet to the player and to everyone watching the same table. play() takes the
 * bet through the currency service, draws numbers, counts matches, credits the rounded payout,
 * records stats and sends a draw result. Three static maps keyed by table position link screens:
 * OCCUPIED holds the owner's UUID, ACTIVE the playing handler and SPECTATORS the watchers. open()
 * or openSpectator() set tablePos, and closing the screen releases those entries.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.keno.KenoGame;
import com.zalnevan.roulette.network.KenoNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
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
 * Server-authoritative Keno screen handler. Player picks 1-10 numbers from 1-40,
 * sets a bet and risk level, then plays a draw; balance updates via
 * {@link CurrencyService}. Pure logic lives in {@code KenoGame}.
 */
public class KenoHandler extends class_1703 {
    /**
     * Lower clamp applied by SET_BET; the upper clamp is MAX_BET_KENO.
     */
    public static final long MIN_BET = 1_000L;
    /** One keno table can only have one active player at a time. */
    private static final Map<class_2338, UUID> OCCUPIED = new ConcurrentHashMap<>();
    /** The active (player) handler per table, for spectators to mirror live state. */
    private static final Map<class_2338, KenoHandler> ACTIVE = new ConcurrentHashMap<>();
    /**
     * Watchers per table position; each set is created with ConcurrentHashMap.newKeySet on the
     * first spectator and removed when its last watcher closes.
     */
    private static final Map<class_2338, Set<class_3222>> SPECTATORS = new ConcurrentHashMap<>();

    /**
     * Null on the client-side instance, which makes action() and sync() return at once.
     */
    private final class_3222 player;
    private final Random random = new Random();

    /**
     * A sorted set, so packets list picks in ascending order and a number can never appear twice.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    /**
     * Starts at 10,000, or at MAX_BET_KENO when that is lower.
     */
    private long bet = Math.min(10_000L, ZalneVanRoulette.MAX_BET_KENO);
    private KenoGame.Risk risk = KenoGame.Risk.MEDIUM;
    /**
     * Net result of the last play, payout minus bet, so negative after a loss.
     */
    private long lastWin = 0L;
    private String message = "Pick 1-10 numbers, then Play.";
    /**
     * Stays null when no table is given; then there is no claim, no ACTIVE entry and no mirroring
     * to spectators.
     */
    private class_2338 tablePos;
    private boolean spectator;

    /** Client-side constructor (no player). */
    public KenoHandler(int syncId, class_1661 inventory) {
        super(ZalneVanRoulette.KENO_SCREEN_HANDLER, syncId);
        this.player = null;
    }

    /** Server-side constructor (authoritative). */
    public KenoHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.KENO_SCREEN_HANDLER, syncId);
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
     * Server-side dispatch of screen actions: 0 set bet, 1 set risk, 2 toggle number,
     * 3 clear, 4 quick pick, 5 play.
     */
    public void action(int action, long value) {
        // Spectators are view-only.
        if (player == null || spectator) return;
        switch (action) {
            case KenoNetworking.SET_BET -> {
                // Clamps into MIN_BET..MAX_BET_KENO; e.g. a request of 500 becomes 1,000.
                this.bet = Math.max(MIN_BET, Math.min(ZalneVanRoulette.MAX_BET_KENO, value));
                sync();
            }
            case KenoNetworking.SET_RISK -> {
                this.risk = KenoGame.Risk.of((int) value);
                sync();
            }
            case KenoNetworking.TOGGLE -> {
                int n = (int) value;
                // Numbers outside 1..GRID are ignored without a sync.
                if (n < 1 || n > KenoGame.GRID) return;
                // An already picked number is un-picked; a new one is added only while fewer than
                // MAX_PICKS are picked, otherwise the request changes nothing but state is still
                // resent.
                if (!selected.remove(n) && selected.size() < KenoGame.MAX_PICKS) {
                    selected.add(n);
                }
                sync();
            }
            case KenoNetworking.CLEAR -> {
                selected.clear();
                sync();
            }
            case KenoNetworking.AUTO_PICK -> {
                // Quick pick keeps the current count, or uses 10 when nothing is picked; e.g. with
                // 3 picked it replaces them with 3 random numbers. Duplicates from nextInt are
                // ignored by the set, so the loop simply draws again.
                int target = selected.isEmpty() ? 10 : selected.size();
                selected.clear();
                while (selected.size() < target) {
                    selected.add(1 + random.nextInt(KenoGame.GRID));
                }
                sync();
            }
            case KenoNetworking.PLAY -> play();
        }
    }

    private void play() {
        // An empty selection stops before any money moves.
        if (selected.isEmpty()) {
            message = "Pick 1-10 numbers first.";
            sync();
            return;
        }
        CurrencyService currency = CurrencyProvider.get();
        // The bet is removed first; if that fails only the message changes.
        if (!currency.tryRemove(player, BigInteger.valueOf(bet))) {
            message = "Not enough CobbleDollars for that bet.";
            sync();
            return;
        }

        int picks = selected.size();
        // Each drawn number that is also picked counts as one hit.
        int[] drawn = KenoGame.draw(random);
        int hits = 0;
        for (int d : drawn) {
            if (selected.contains(d)) hits++;
        }
        double[] mults = KenoGame.multipliers(picks, risk);
        // The multiplier table for this pick count and risk is indexed by the hit count.
        double mult = mults[hits];
        // The multiplier is rounded to hundredths before integer math: bet 10,000 at 2.5x gives
        // 10,000 × 250 / 100 = 25,000, so lastWin is 15,000; at 0x the payout is 0 and lastWin is
        // -10,000.
        long payout = bet * Math.round(mult * 100) / 100;
        currency.add(player, BigInteger.valueOf(payout));
        this.lastWin = payout - bet;
        StatsManager.record(player, bet, lastWin);
        // Fireworks only for a multiplier of 10x or more.
        if (mult >= 10.0) {
            Fireworks.launchDelayed(player, 11 * 4, 2);
        }
        this.message = String.format("%d/%d hits - %.2fx", hits, picks, mult);

        // The multiplier travels as hundredths, e.g. 2.5x as 250, and the balance as a decimal
        // string.
        KenoNetworking.DrawResultS2C result = new KenoNetworking.DrawResultS2C(
                drawn, hits, (int) Math.round(mult * 100), lastWin, currency.getBalance(player).toString());
        ServerPlayNetworking.send(player, result);
        // Mirror the result to spectators (payout is meaningless to them).
        if (tablePos != null) {
            Set<class_3222> specs = SPECTATORS.get(tablePos);
            if (specs != null) for (class_3222 sp : specs) {
                // Spectators receive the same draw with a win of 0 and their own balance.
                ServerPlayNetworking.send(sp, new KenoNetworking.DrawResultS2C(
                        drawn, hits, (int) Math.round(mult * 100), 0L, currency.getBalance(sp).toString()));
            }
        }
        // A final state packet carries the new message and balance after the result.
        sync();
    }

    private void sync() {
        if (player == null) return;
        int[] sel = new int[selected.size()];
        int i = 0;
        for (int n : selected) sel[i++] = n;
        // With no picks an empty multiplier array is sent; otherwise the table for the current
        // pick count and risk, each entry in hundredths.
        int[] multsH = new int[0];
        if (!selected.isEmpty()) {
            double[] m = KenoGame.multipliers(selected.size(), risk);
            multsH = new int[m.length];
            for (int h = 0; h < m.length; h++) multsH[h] = (int) Math.round(m[h] * 100.0);
        }
        CurrencyService currency = CurrencyProvider.get();
        KenoNetworking.StateS2C packet = new KenoNetworking.StateS2C(
                risk.ordinal(), bet, currency.getBalance(player).toString(), lastWin, sel, multsH, message);
        ServerPlayNetworking.send(player, packet);
        if (tablePos != null) {
            Set<class_3222> specs = SPECTATORS.get(tablePos);
            if (specs != null) for (class_3222 sp : specs) {
                ServerPlayNetworking.send(sp, new KenoNetworking.StateS2C(
                        risk.ordinal(), bet, currency.getBalance(sp).toString(), 0L, sel, multsH, message));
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

    /** Opens the keno screen for [player] at [tablePos] (one player per table). */
    public static void open(class_3222 player, class_2338 tablePos) {
        // Clients that cannot receive the keno state packet get a chat message instead of a
        // screen.
        if (!ServerPlayNetworking.canSend(player, KenoNetworking.StateS2C.ID)) {
            player.method_7353(class_2561.method_43470("Keno needs the Gamble Pokemon mod installed on your client."), false);
            return;
        }
        class_2338 pos = tablePos != null ? tablePos.method_10062() : null;
        if (pos != null) {
            UUID owner = OCCUPIED.get(pos);
            // A table held by someone else is refused with a red message; if the caller already
            // holds it, the call returns quietly without opening a second screen.
            if (owner != null) {
                if (!owner.equals(player.method_5667())) {
                    player.method_7353(class_2561.method_43470("That keno table is already in use.")
                            .method_27692(class_124.field_1061), true);
                }
                return;
            }
            // The table is claimed before the screen opens.
            OCCUPIED.put(pos, player.method_5667());
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new KenoHandler(syncId, (class_3222) p),
                class_2561.method_43470("Keno")));
        // If the screen now open is a KenoHandler it gets the table, becomes the table's active
        // handler and receives its first state; otherwise the claim made above is released.
        if (player.field_7512 instanceof KenoHandler h) {
            h.tablePos = pos;
            if (pos != null) ACTIVE.put(pos, h);
            h.sync();
        } else if (pos != null) {
            OCCUPIED.remove(pos, player.method_5667());
        }
    }

    /** View-only: open the screen to watch the player currently using this keno table. */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        if (!ServerPlayNetworking.canSend(player, KenoNetworking.StateS2C.ID) || tablePos == null) return;
        class_2338 pos = tablePos.method_10062();
        // Watching needs an active player handler at that position.
        KenoHandler active = ACTIVE.get(pos);
        if (active == null) {
            player.method_7353(class_2561.method_43470("No one is playing this keno table to watch.")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new KenoHandler(syncId, (class_3222) p),
                class_2561.method_43470("Keno (Spectating)")));
        // Marks the new handler as spectator so action() ignores it, registers the watcher, then
        // has the active handler resync so the newcomer, and the player, receive current state at
        // once.
        if (player.field_7512 instanceof KenoHandler h) {
            h.tablePos = pos;
            h.spectator = true;
            SPECTATORS.computeIfAbsent(pos, k -> ConcurrentHashMap.newKeySet()).add(player);
            active.sync();
        }
    }
}
