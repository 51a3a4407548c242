/*
 * Keeps one shared race match per booth position in a static map, tracking six seats, each seat's
 * escrowed coins and a set of spectators. Players are seated through join and then change only
 * their own escrow with placeChip, matchWager or clearWager. Each change moves coins through
 * CurrencyProvider before the escrow moves, and ends in syncAll, which pushes the roster and
 * wagers to every seated player and spectator. start pays the whole pot to one random seat once
 * all seated stakes are equal and positive. leave refunds and frees a seat, and drops the match
 * from the map once nobody is left.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.network.RaceNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side state for one Pokemon Race booth (up to 6 seats). Holds the
 * seats, each seat's escrowed wager, and resolves the race: one seated lane is
 * picked at random to win. Keyed by the table position.
 */
public final class RaceMatch {

    /**
     * One match per position key. join inserts a match here, and leave removes it once no seats
     * and no spectators remain.
     */
    private static final Map<class_2338, RaceMatch> MATCHES = new HashMap<>();
    /**
     * Sizes both seat arrays and bounds every loop, so seat indices run 0..5 and double as the
     * lane numbers sent to clients.
     */
    private static final int MAX = 6;

    /**
     * The key this match is stored under; leave uses it to remove the match from MATCHES.
     */
    private final class_2338 pos;
    /**
     * Used only to resolve seat and spectator UUIDs to online players.
     */
    private final MinecraftServer server;
    /** Seat index -> bettor UUID (null = empty). */
    private final UUID[] seats = new UUID[MAX];
    /** Seat index -> escrowed wager in coins. */
    private final long[] escrow = new long[MAX];
    /** Players viewing this race live (they never seat or wager). */
    private final Set<UUID> spectators = new HashSet<>();

    private RaceMatch(class_2338 pos, MinecraftServer server) {
        this.pos = pos;
        this.server = server;
    }

    /** The match to watch (does not create one), keyed by position. */
    public static RaceMatch getForSpectate(class_2338 pos) {
        // Returns null when nobody has joined at this position, so spectating alone never brings a
        // match into existence.
        return MATCHES.get(pos);
    }

    public void addSpectator(java.util.UUID id) {
        // Adding an id that is already present changes nothing, since this is a Set.
        spectators.add(id);
        // Syncs right away so the new viewer gets the current roster without waiting for the next
        // wager change.
        syncAll();
    }

    public void removeSpectator(java.util.UUID id) {
        // Does not sync and does not remove the match, even when this was the last viewer.
        spectators.remove(id);
    }

    /** Seat the player at the booth (creating the match if needed); returns the seat or -1 when full. */
    public static int join(class_3222 player, class_2338 pos) {
        // The key is normalized the same way RaceScreenHandler normalizes tablePos, so later get
        // calls find this entry.
        class_2338 key = pos.method_10062();
        // The first joiner creates the match and binds it to that player's server.
        RaceMatch match = MATCHES.computeIfAbsent(key, p -> new RaceMatch(p, player.method_5682()));
        return match.seatPlayer(player.method_5667());
    }

    public static RaceMatch get(class_2338 pos) {
        return MATCHES.get(pos);
    }

    /** Assign (or find) the player's seat; -1 when the booth is full. */
    private int seatPlayer(UUID id) {
        // A player who is already seated gets the same index back, so reopening the booth keeps
        // their seat and escrow instead of taking a second seat.
        for (int i = 0; i < MAX; i++) if (id.equals(seats[i])) return i;
        // Takes the lowest free index. For example, with seats 0 and 2 taken, the next player gets
        // seat 1.
        for (int i = 0; i < MAX; i++) {
            if (seats[i] == null) { seats[i] = id; return i; }
        }
        return -1;
    }

    private int seatOf(UUID id) {
        // Never assigns a seat. Every wager action relies on this, so callers who are not seated
        // are ignored.
        for (int i = 0; i < MAX; i++) if (id.equals(seats[i])) return i;
        return -1;
    }

    /** Add to the player's seat wager by `amount` coins (the chip value). */
    public void placeChip(class_3222 player, long amount) {
        int seat = seatOf(player.method_5667());
        // Rejects callers who are not seated and any chip that is zero or negative.
        if (seat < 0 || amount <= 0) return;
        // The cap is checked before any coins are withdrawn, so a refused chip costs nothing. The
        // sync still runs so the client redraws the real stake.
        if (escrow[seat] + amount > ZalneVanRoulette.MAX_BET_RACE) { syncAll(); return; }
        // Coins are withdrawn before the escrow grows, so a failed withdrawal leaves both balance
        // and escrow untouched.
        if (!CurrencyProvider.get().tryRemove(player, java.math.BigInteger.valueOf(amount))) { syncAll(); return; }
        escrow[seat] += amount;
        syncAll();
    }

    /**
     * Set the player's wager to whatever the current table leader has staked
     * (the highest existing stake). Only ever raises the wager (tops it up);
     * never lowers another seat's stake.
     */
    public void matchWager(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        // The current table leader = the highest stake among seated players.
        long target = 0;
        // The caller's own seat is part of the scan, so the target is never below their current
        // stake. With stakes 100, 250 and 0, a caller at 100 pays 150 to reach 250.
        for (int i = 0; i < MAX; i++) {
            if (seats[i] != null) target = Math.max(target, escrow[i]);
        }
        long diff = target - escrow[seat];
        var currency = CurrencyProvider.get();
        if (diff > 0) {
            // If the balance cannot cover the difference, nothing changes and the client is just
            // resynced.
            if (!currency.tryRemove(player, java.math.BigInteger.valueOf(diff))) { syncAll(); return; }
        } else if (diff < 0) {
            currency.add(player, java.math.BigInteger.valueOf(-diff));
        }
        // Set only after the payment succeeds, so the escrow always equals the coins actually
        // withdrawn.
        escrow[seat] = target;
        syncAll();
    }

    /** Undo the player's whole wager: refund it to their balance and zero the stake. */
    public void clearWager(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        // Zeroes the stake but keeps the seat, unlike leave.
        refundSeat(seat);
        syncAll();
    }

    /**
     * Start the race (any seated player). Needs at least two seated players
     * whose escrows are equal and positive; all escrows go into the pot.
     */
    public void start(class_3222 player) {
        // Only seated players can start a race; anyone else returns without a sync.
        if (seatOf(player.method_5667()) < 0) return;
        // stake starts at -1 to mean no seat has been seen yet. The first seated escrow becomes
        // the reference, and any later mismatch clears equal.
        int seated = 0; long stake = -1; boolean equal = true;
        for (int i = 0; i < MAX; i++) {
            if (seats[i] == null) continue;
            seated++;
            if (stake < 0) stake = escrow[i];
            else if (escrow[i] != stake) equal = false;
        }
        // For example, two seats at 100 and 100 start a race, while 100 and 150, or 0 and 0, or a
        // single seat only resync.
        if (seated < 2 || stake <= 0 || !equal) { syncAll(); return; } // need two equal, positive stakes

        Random random = new Random();
        // The seed is drawn from the same Random and sent to clients with the result; the server
        // does not use it further.
        long seed = random.nextLong();
        // Pick the winner among the seated lanes.
        int[] seatedIdx = new int[seated];
        int k = 0;
        for (int i = 0; i < MAX; i++) if (seats[i] != null) seatedIdx[k++] = i;
        int winnerSeat = seatedIdx[random.nextInt(seated)];

        // Per-lane finish times (ms): winner finishes first, the rest 0.3-1.8 s later.
        List<Integer> finishMillis = new ArrayList<>(MAX);
        int winnerFinish = 12000;
        int maxFinish = winnerFinish;
        for (int i = 0; i < MAX; i++) {
            if (seats[i] == null) { finishMillis.add(0); continue; }
            if (i == winnerSeat) { finishMillis.add(winnerFinish); continue; }
            // Losers finish between 12300 and 13799 ms, because nextInt(1500) yields 0..1499, so
            // every loser is always behind the winner.
            int f = winnerFinish + 300 + random.nextInt(1500);
            finishMillis.add(f);
            maxFinish = Math.max(maxFinish, f);
        }

        // Settle escrows and credit the winner the whole pot.
        long pot = 0; for (int i = 0; i < MAX; i++) pot += escrow[i];
        // Escrows are zeroed before the payout, so a later leave or clearWager cannot refund coins
        // that are already in the pot.
        for (int i = 0; i < MAX; i++) escrow[i] = 0;
        var currency = CurrencyProvider.get();
        class_3222 winner = onlinePlayer(seats[winnerSeat]);
        if (winner != null) {
            currency.add(winner, java.math.BigInteger.valueOf(pot));
            // The winner's rockets launch once the last lane has finished
            // and a short beat has passed.
            int delayTicks = (maxFinish + 900) / 50;
            Fireworks.launchDelayed(winner, delayTicks, 3);
        }

        for (int i = 0; i < MAX; i++) {
            class_3222 p = onlinePlayer(seats[i]);
            if (p == null) continue;
            // Stats: the winner nets the pot minus their stake, everyone else loses the stake.
            long net = i == winnerSeat ? pot - stake : -stake;
            StatsManager.record(p, stake, net);
            // The balance is read after the payout, so the winner's screen shows the credited
            // amount.
            ServerPlayNetworking.send(p, new RaceNetworking.RaceResultS2C(
                    winnerSeat, finishMillis, seed,
                    Long.toString(net),
                    currency.getBalance(p).toString()));
        }
        // Spectators watch the run too (no stake, so a 0 net).
        for (java.util.UUID id : spectators) {
            // Spectators receive the same winner, finish times and seed, so their replay matches
            // what seated players see.
            class_3222 p = onlinePlayer(id);
            if (p != null) ServerPlayNetworking.send(p, new RaceNetworking.RaceResultS2C(
                    winnerSeat, finishMillis, seed, "0", currency.getBalance(p).toString()));
        }
        // Broadcasts the zeroed wagers so the next round starts from empty stakes.
        syncAll();
    }

    /** Leave the booth: refund the seat's escrow, free the seat. */
    public void leave(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        // The refund must run before the seat is cleared, because refundSeat finds the player
        // through seats[seat].
        refundSeat(seat);
        seats[seat] = null;
        boolean empty = true;
        for (UUID s : seats) if (s != null) { empty = false; break; }
        // The match is kept while anyone is still seated or watching, and those who remain get the
        // updated roster.
        if (empty && spectators.isEmpty()) MATCHES.remove(pos);
        else syncAll();
    }

    private void refundSeat(int seat) {
        if (escrow[seat] > 0) {
            class_3222 p = onlinePlayer(seats[seat]);
            if (p != null) {
                CurrencyProvider.get().add(p, java.math.BigInteger.valueOf(escrow[seat]));
            }
        }
        // The escrow ends at zero on every path, so calling this twice never pays twice.
        escrow[seat] = 0;
    }

    /** Push the seat roster + every seated player's wager to everyone at the booth. */
    public void syncAll() {
        // The names and wagers lists are built once in seat order and shared by every recipient;
        // only the balance differs per player.
        List<String> names = new ArrayList<>(MAX);
        List<Long> wagers = new ArrayList<>(MAX);
        for (int i = 0; i < MAX; i++) {
            names.add(nameOf(seats[i]));
            wagers.add(escrow[i]);
        }
        for (int i = 0; i < MAX; i++) {
            class_3222 p = onlinePlayer(seats[i]);
            if (p == null) continue;
            ServerPlayNetworking.send(p, new RaceNetworking.RaceStateS2C(
                    names, wagers, CurrencyProvider.get().getBalance(p).toString()));
        }
        // Spectators get the same roster so they can watch live.
        for (java.util.UUID id : spectators) {
            class_3222 p = onlinePlayer(id);
            if (p == null) continue;
            ServerPlayNetworking.send(p, new RaceNetworking.RaceStateS2C(
                    names, wagers, CurrencyProvider.get().getBalance(p).toString()));
        }
    }

    private String nameOf(UUID id) {
        // Empty seats become an empty name, and seated players who are not online show as "?".
        if (id == null) return "";
        class_3222 p = onlinePlayer(id);
        return p != null ? p.method_7334().getName() : "?";
    }

    private class_3222 onlinePlayer(UUID id) {
        // A null id short-circuits, so empty seats never reach the player lookup.
        return id == null ? null : server.method_3760().method_14602(id);
    }
}
