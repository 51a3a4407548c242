/*
 * Runs scripted sessions through Play in a temporary directory and checks the chat lines it
 * returns. One test covers the balance before and after a roulette chip click. The other covers
 * the add and remove commands, their permission checks and the funds check.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BalanceTest {
    @TempDir static Path dir;

    @Test
    void betsUseInMemoryChips() {
        // The player starts at 10000. One click at (346, 432) puts 1000 on bet 44, which leaves
        // 9000.
        List<String> out = new Play(dir).run("join Alex", "/cobblebet balance", "/roulette", "click 346 432", "/cobblebet balance");
        assertTrue(out.contains("[Alex] Balance: 10000 DevChips (stub — CobbleDollars not installed)"));
        assertTrue(out.contains("[Alex] <- StateSyncS2C[balance=9000, betIds=[44], amounts=[1000]]"));
        assertTrue(out.contains("[Alex] Balance: 9000 DevChips (stub — CobbleDollars not installed)"));
    }

    @Test
    void addAndRemoveAreForOpsAndCheckFunds() {
        // Cara's first add fails before she is opped; after that she adds 500 to reach 10500.
        // Removing 10501 exceeds her funds, while removing 10500 brings her to 0. Dan is not an
        // op, so his remove fails and his balance stays 10000.
        List<String> out = new Play(dir).run("join Cara", "join Dan", "/cobblebet add 500", "op Cara",
                "/cobblebet add 500", "/cobblebet remove 10501", "/cobblebet remove 10500",
                "as Dan", "/cobblebet remove 1", "/cobblebet balance");
        // There are exactly two rejections, in this order: Cara's add before being opped, then
        // Dan's remove.
        assertEquals(List.of("[Cara] Incorrect argument for command", "[Dan] Incorrect argument for command"),
                Play.with(out, "Incorrect argument"));
        assertTrue(out.contains("[Cara] Added 500. New balance: 10500"));
        assertTrue(out.contains("[Cara] Not enough funds!"));
        assertTrue(out.contains("[Cara] Removed 10500. New balance: 0"));
        assertTrue(out.contains("[Dan] Balance: 10000 DevChips (stub — CobbleDollars not installed)"));
    }
}
