/*
 * Checks the coin flip table: two players take both seats, match wagers and flip for the pot,
 * while a third is turned away from a seat and still receives the match and the result as an
 * onlooker. A second case checks the 5,000 cap on a seat and the refund on closing. Balances start
 * at 10,000, so a 1,000 wager moves the winner to 11,000 and the loser to 9,000.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Coin flip capped at 5,000 a seat. Screen origin (290,110). */
class CoinFlipTest {
    @TempDir static Path dir;
    static final String CHIP_1K = "click 348 348", CHIP_5K = "click 392 348", MATCH = "click 356 386", FLIP = "click 604 386";

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetCoinflip\":5000}");
    }

    @Test
    void twoSeatsFlipForThePotWhileAThirdIsRefusedAndWatches() {
        Play play = new Play(dir);
        // Cat uses the full table twice, once plainly and once sneaking; only one refusal message
        // appears, yet Cat still receives the match state.
        List<String> out = play.run("join Alex", "join Bob", "join Cat", "place zalnevan:coinflip_table 2 64 0", "use 2 64 0", CHIP_1K,
                "as Bob", "use 2 64 0", MATCH, "as Cat", "use 2 64 0", "sneak on", "use 2 64 0", "as Bob", FLIP,
                "as Alex", "/cobblebet balance", "as Bob", "/cobblebet balance");
        assertEquals(List.of("[Cat] (action bar) That coin flip table is full (2 players max)."), with(out, "[Cat] ("));
        assertTrue(out.contains("[Cat] <- MatchStateS2C[nameA=Alex, wagerA=1000, nameB=Bob, wagerB=1000, balance=10000]"));
        List<String> results = with(out, "FlipResultS2C");
        // One flip result goes to each of the three players.
        assertEquals(3, results.size(), out.toString());
        // landed is the winning seat: 0 is Alex's seat, 1 is Bob's.
        int landed = (int) Play.num(results.get(0), "landed");
        String winner = landed == 0 ? "Alex" : "Bob", loser = landed == 0 ? "Bob" : "Alex";
        String head = "FlipResultS2C[landed=" + landed + ", winnerSeat=" + landed;
        assertTrue(out.contains("[" + winner + "] <- " + head + ", net=1000, balance=11000]"), out.toString());
        assertTrue(out.contains("[" + loser + "] <- " + head + ", net=-1000, balance=9000]"));
        assertTrue(out.contains("[Cat] <- " + head + ", net=0, balance=10000]"));
        assertEquals(1, with(out, "[" + winner + "] Balance: 11000").size());
        assertEquals(1, with(out, "[" + loser + "] Balance: 9000").size());
        // Stops this game; the next test starts a fresh Play in the same folder.
        play.game.stop();
    }

    @Test
    void aChipOverTheCapIsRefusedAndLeavingRefundsTheEscrow() {
        Play play = new Play(dir);
        // Dan's 1,000 chip is staked; the 5,000 chip would bring his wager to 6,000, over the
        // 5,000 cap, so it is refused, and closing the screen returns the 1,000 in escrow.
        List<String> out = play.run("join Dan", "place zalnevan:coinflip_table 6 64 0", "use 6 64 0", CHIP_1K, CHIP_5K, "close", "/cobblebet balance");
        String state = "[Dan] <- MatchStateS2C[nameA=Dan, wagerA=1000, nameB=, wagerB=0, balance=9000]";
        // States on opening, after the 1,000 chip, and an unchanged one after the refused chip.
        assertEquals(List.of("[Dan] <- MatchStateS2C[nameA=Dan, wagerA=0, nameB=, wagerB=0, balance=10000]", state, state), with(out, "[Dan] <-"));
        assertEquals(1, with(out, "[Dan] Balance: 10000").size());
    }
}
