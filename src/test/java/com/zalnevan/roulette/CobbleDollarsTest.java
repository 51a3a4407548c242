/*
 * Runs the game on CobbleDollars balances (the true flag passed to Play) and checks that a player
 * with 0 cannot place a roulette chip. After adding 5,000 one 1,000 chip is staked, leaving 4,000,
 * so removing 4,001 is refused and removing 4,000 empties the balance.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobbleDollarsTest {
    @TempDir static Path dir;

    @Test
    void betsUseCobbleDollarBalances() {
        Play play = new Play(dir, true);
        List<String> broke = play.run("join Alex", "op Alex", "/cobblebet balance", "/roulette", "click 346 432");
        assertTrue(broke.contains("[Alex] Balance: 0 CobbleDollars"));
        // With no funds, no state ever shows bet 44 placed.
        assertEquals(List.of(), Play.with(broke, "betIds=[44]"));
        List<String> out = play.run("/cobblebet add 5000", "click 346 432", "/cobblebet remove 4001", "/cobblebet remove 4000");
        assertTrue(out.contains("[Alex] <- StateSyncS2C[balance=4000, betIds=[44], amounts=[1000]]"));
        assertTrue(out.contains("[Alex] Not enough funds!"));
        assertTrue(out.contains("[Alex] Removed 4000. New balance: 0"));
    }
}
