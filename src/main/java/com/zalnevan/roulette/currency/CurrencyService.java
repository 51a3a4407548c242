package com.zalnevan.roulette.currency;

import java.math.BigInteger;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The seam between the games and whatever currency backs bets; the implementation is chosen in
 * {@link CurrencyProvider}.
 *
 * <p>Amounts are {@link BigInteger} so they can never silently overflow. {@link #add}/{@link #tryRemove}
 * mutate the player's balance in place.
 */
public interface CurrencyService {
    BigInteger getBalance(class_3222 player);
    boolean has(class_3222 player, BigInteger amount);
    void add(class_3222 player, BigInteger amount);

    /** Debit {@code amount} if the player can afford it. Returns false (no change) otherwise. */
    boolean tryRemove(class_3222 player, BigInteger amount);

    /** Human-readable currency name for status messages. */
    String displayName();

    /**
     * Top balances for the leaderboard, richest first, capped at {@code limit}. The default returns
     * an empty list.
     */
    default List<LeaderboardEntry> topBalances(MinecraftServer server, int limit) {
        return List.of();
    }
}
