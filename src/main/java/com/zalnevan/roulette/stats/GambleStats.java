package com.zalnevan.roulette.stats;

/** Per-player cumulative gambling record, persisted to disk and used for leaderboards. */
public class GambleStats {
    public String name = "";
    public long gamesPlayed = 0;        // every settled round
    public long totalWagered = 0;       // coins staked
    public long totalGained = 0;        // coins from winning rounds
    public long totalLost = 0;          // coins from losing rounds
    public long biggestWin = 0;         // best net on a single round
    public long biggestLoss = 0;        // worst net on a single round
    public long wins = 0;
    public long losses = 0;
    public long pushes = 0;

    /** Net profit across the recorded period (gained − lost). */
    public long net() { return totalGained - totalLost; }
}
