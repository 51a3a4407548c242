/*
 * Keeps each player's balance in a map keyed by player UUID and seeds a player with the starting
 * balance the first time any method looks them up. Debits check the balance before subtracting,
 * and the leaderboard ranks only players who are online.
 */
package com.zalnevan.roulette.currency;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * In-memory currency for development/tests. Every player starts with {@link #STARTING_BALANCE}
 * chips. State lives only in this instance's map and is lost on server restart — fine for testing,
 * not for real play.
 */
public class StubCurrency implements CurrencyService {
    private static final BigInteger STARTING_BALANCE = BigInteger.valueOf(10_000L);

    private final Map<UUID, BigInteger> balances = new HashMap<>();

    private BigInteger balanceOf(class_3222 player) {
        // computeIfAbsent stores the starting balance on first access, so even a read through
        // getBalance or has creates the entry; later calls see the stored value.
        return balances.computeIfAbsent(player.method_5667(), uuid -> STARTING_BALANCE);
    }

    @Override
    public BigInteger getBalance(class_3222 player) {
        return balanceOf(player);
    }

    @Override
    public boolean has(class_3222 player, BigInteger amount) {
        return balanceOf(player).compareTo(amount) >= 0;
    }

    @Override
    public void add(class_3222 player, BigInteger amount) {
        balances.put(player.method_5667(), balanceOf(player).add(amount));
    }

    @Override
    public boolean tryRemove(class_3222 player, BigInteger amount) {
        BigInteger current = balanceOf(player);
        // A short balance returns false before the map is touched; for example, a balance of
        // 10,000 with a 12,000 debit stays at 10,000.
        if (current.compareTo(amount) < 0) return false;
        balances.put(player.method_5667(), current.subtract(amount));
        return true;
    }

    @Override
    public List<LeaderboardEntry> topBalances(MinecraftServer server, int limit) {
        // Only players in the online list are ranked, and reading each balance seeds an entry for
        // anyone not yet seen, so they appear at the starting balance.
        return server.method_3760().method_14571().stream()
                .map(p -> new LeaderboardEntry(p.method_7334().getName(), balanceOf(p)))
                .sorted(Comparator.comparing(LeaderboardEntry::balance).reversed())
                .limit(limit)
                .collect(Collectors.toList());
    }

    @Override
    public String displayName() {
        return "DevChips (stub — CobbleDollars not installed)";
    }
}
