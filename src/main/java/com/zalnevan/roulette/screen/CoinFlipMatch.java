/*
 * Keeps the server-side state of two-seat coin flip tables in a static map keyed by block
 * position. A table's match is created on the first join and removed once both seats are empty and
 * nobody is watching. Money moves through escrow: placeChip and matchWager take currency from a
 * seated player into escrowA or escrowB, clearWager and leave give it back, and flip pays the
 * whole pot to one seat. Every state change ends in syncAll, which sends each seated player and
 * spectator both seat names, both escrows and that recipient's own balance. flip also sends each
 * of them a result packet.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.game.CoinFlip;
import com.zalnevan.roulette.network.CoinFlipNetworking;
import com.zalnevan.roulette.stats.StatsManager;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side state for one Coin Flip table: two seats (max 2 players). Both
 * players place identical wagers, then either may flip. Spectators can watch
 * but not bet.
 */
public final class CoinFlipMatch {

    /** Coin Flip matches keyed by table block position. */
    private static final Map<class_2338, CoinFlipMatch> MATCHES = new HashMap<>();

    private final class_2338 pos;
    private final MinecraftServer server;

    /**
     * Seat holders by UUID, where null means the seat is free; seatPlayer always fills A before B.
     */
    private UUID seatA;
    private UUID seatB;
    /**
     * Coins each seat has paid in and not yet won, lost or got back; only refundSeat and flip set
     * them to zero.
     */
    private long escrowA;
    private long escrowB;

    private CoinFlipMatch(class_2338 pos, MinecraftServer server) {
        this.pos = pos;
        this.server = server;
    }

    /** Joins (or creates) the match at this block and seats the player. */
    public static int join(class_3222 player, class_2338 pos) {
        // join stores the match under the method_10062 form of the given position, and the screen
        // handler passes that same converted position to get, so later lookups find the match.
        class_2338 key = pos.method_10062();
        // The server reference comes from the first player to join, and later calls use it to look
        // up any seat holder or spectator by UUID.
        CoinFlipMatch match = MATCHES.computeIfAbsent(key, k -> new CoinFlipMatch(k, player.method_5682()));
        return match.seatPlayer(player.method_5667());
    }

    public static CoinFlipMatch get(class_2338 pos) {
        return MATCHES.get(pos);
    }

    /** Match to watch while not seated. */
    public static CoinFlipMatch getForSpectate(class_2338 pos) {
        return MATCHES.get(pos);
    }

    /**
     * Spectator UUIDs are kept in a set, so adding the same watcher twice leaves one entry and
     * sends one copy of each broadcast.
     */
    private final Set<UUID> spectators = new HashSet<>();

    public void addSpectator(UUID id) {
        spectators.add(id);
        syncAll();
    }

    public void removeSpectator(UUID id) {
        spectators.remove(id);
    }

    /** Returns seat 0 or 1, or -1 if the table is full. */
    private int seatPlayer(UUID id) {
        // A player who is already seated gets their own seat back, so reopening the screen can
        // never take both seats.
        if (id.equals(seatA)) return 0;
        if (id.equals(seatB)) return 1;
        if (seatA == null) {
            seatA = id;
            return 0;
        }
        if (seatB == null) {
            seatB = id;
            return 1;
        }
        return -1;
    }

    private int seatOf(UUID id) {
        if (id.equals(seatA)) return 0;
        if (id.equals(seatB)) return 1;
        return -1;
    }

    public void placeChip(class_3222 player, long amount) {
        int seat = seatOf(player.method_5667());
        // Unseated callers and zero or negative amounts are dropped without any sync.
        if (seat < 0 || amount <= 0) return;
        long cur = seat == 0 ? escrowA : escrowB;
        // The cap applies to the seat's total escrow, not to one chip: with 300 already in and a
        // chip of 200, the check uses 500 against MAX_BET_COINFLIP. When the total is over the
        // cap, nothing is charged and the unchanged state is resent.
        if (cur + amount > ZalneVanRoulette.MAX_BET_COINFLIP) {
            syncAll();
            return;
        }
        // Currency is taken before escrow grows, so a failed charge leaves escrow as it was.
        if (!CurrencyProvider.get().tryRemove(player, BigInteger.valueOf(amount))) {
            syncAll();
            return;
        }
        if (seat == 0) {
            escrowA += amount;
        } else {
            escrowB += amount;
        }
        syncAll();
    }

    /** Sets this seat's escrow equal to the other seat's (refund or charge the difference). */
    public void matchWager(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        long mine = seat == 0 ? escrowA : escrowB;
        long other = seat == 0 ? escrowB : escrowA;
        // Example: mine 500 and other 800 give a diff of 300, which is charged; mine 800 and other
        // 500 give -300, and 300 is refunded. Equal escrows move no money.
        long diff = other - mine;
        CurrencyService currency = CurrencyProvider.get();
        if (diff > 0) {
            if (!currency.tryRemove(player, BigInteger.valueOf(diff))) {
                syncAll();
                return;
            }
        } else if (diff < 0) {
            currency.add(player, BigInteger.valueOf(-diff));
        }
        // Escrow is set only after the charge has succeeded or the refund has been paid.
        if (seat == 0) {
            escrowA = other;
        } else {
            escrowB = other;
        }
        syncAll();
    }

    public void clearWager(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        refundSeat(seat);
        syncAll();
    }

    /** Either seated player may flip once both have identical wagers. */
    public void flip(class_3222 player) {
        if (seatOf(player.method_5667()) < 0) return;
        // Both seats must be taken and both escrows must be equal and above zero; otherwise the
        // flip is refused and the state is resent.
        if (seatA == null || seatB == null || escrowA <= 0 || escrowA != escrowB) {
            syncAll();
            return;
        }
        int landed = CoinFlip.flip();
        // Any landed value other than 0 makes seat B the winner.
        int winnerSeat = landed == CoinFlip.HEADS ? 0 : 1;
        // With 500 on each side, pot is 1000 and stake is 500: the winner receives 1000, a net of
        // +500, and the loser's net is -500.
        long pot = escrowA + escrowB;
        long stake = escrowA;
        // Escrows are cleared before payouts and packets, so a second flip request sees zero
        // escrow and is refused.
        escrowA = 0;
        escrowB = 0;

        class_3222 playerA = onlinePlayer(seatA);
        class_3222 playerB = onlinePlayer(seatB);
        class_3222 winner = winnerSeat == 0 ? playerA : playerB;
        if (winner != null) {
            CurrencyProvider.get().add(winner, BigInteger.valueOf(pot));
            Fireworks.launchDelayed(winner, 56, 2);
        }
        StatsManager.record(playerA, stake, winnerSeat == 0 ? stake : -stake);
        StatsManager.record(playerB, stake, winnerSeat == 1 ? stake : -stake);
        sendResult(playerA, landed, winnerSeat, winnerSeat == 0 ? stake : -stake);
        sendResult(playerB, landed, winnerSeat, winnerSeat == 1 ? stake : -stake);
        // Spectators get the same landed side and winner with a net of 0, since they staked
        // nothing.
        for (UUID id : spectators) {
            sendResult(onlinePlayer(id), landed, winnerSeat, 0);
        }
        syncAll();
    }

    public void leave(class_3222 player) {
        int seat = seatOf(player.method_5667());
        if (seat < 0) return;
        refundSeat(seat);
        if (seat == 0) seatA = null;
        else seatB = null;
        // The match leaves MATCHES only when both seats are empty and no spectators remain;
        // otherwise the remaining viewers are updated.
        if (seatA == null && seatB == null && spectators.isEmpty()) {
            MATCHES.remove(pos);
        } else {
            syncAll();
        }
    }

    /**
     * Pays a seat's escrow back to its holder when that holder is online, then sets the seat's
     * escrow to zero.
     */
    private void refundSeat(int seat) {
        long amount = seat == 0 ? escrowA : escrowB;
        UUID id = seat == 0 ? seatA : seatB;
        if (amount > 0 && id != null) {
            class_3222 player = onlinePlayer(id);
            if (player != null) {
                CurrencyProvider.get().add(player, BigInteger.valueOf(amount));
            }
        }
        if (seat == 0) escrowA = 0;
        else escrowB = 0;
    }

    /** Pushes the current match state to both seated players and all spectators. */
    public void syncAll() {
        sendState(seatA);
        sendState(seatB);
        for (UUID id : spectators) {
            sendState(id);
        }
    }

    /**
     * Empty or offline seats are skipped. Each packet carries the recipient's own balance, so the
     * state is built separately for each player.
     */
    private void sendState(UUID id) {
        class_3222 player = onlinePlayer(id);
        if (player == null) return;
        String balance = CurrencyProvider.get().getBalance(player).toString();
        ServerPlayNetworking.send(player, new CoinFlipNetworking.MatchStateS2C(
            nameOf(seatA), escrowA, nameOf(seatB), escrowB, balance));
    }

    private void sendResult(class_3222 player, int landed, int winnerSeat, long net) {
        if (player == null) return;
        String balance = CurrencyProvider.get().getBalance(player).toString();
        ServerPlayNetworking.send(player,
            new CoinFlipNetworking.FlipResultS2C(landed, winnerSeat, Long.toString(net), balance));
    }

    private String nameOf(UUID id) {
        // An empty seat is sent as an empty name, and a seat holder who is offline as "?".
        if (id == null) return "";
        class_3222 player = onlinePlayer(id);
        return player != null ? player.method_7334().getName() : "?";
    }

    private class_3222 onlinePlayer(UUID id) {
        // Returns null for a null UUID or for a player the server does not currently find; the
        // sending and refund paths check for that null.
        return id == null ? null : server.method_3760().method_14602(id);
    }
}
