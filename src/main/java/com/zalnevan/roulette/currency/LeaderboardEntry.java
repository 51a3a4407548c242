package com.zalnevan.roulette.currency;

import java.math.BigInteger;

/** A (player name, balance) row on the leaderboard. */
public record LeaderboardEntry(String name, BigInteger balance) {
}
