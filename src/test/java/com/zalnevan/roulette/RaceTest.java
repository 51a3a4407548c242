/*
 * Drives a simulated server through Play scripts to check the race booth. Seats must hold equal
 * stakes before a race starts, and the winner collects both stakes. A player who only watches
 * neither pays nor wins. A chip that would push a seat past the configured cap is refused, and
 * closing the booth returns the stake held in escrow. Each run call continues the same session, so
 * later scripts see the seats and balances left by earlier ones.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Race booth capped at 5,000 a seat. Screen origin (280,104). */
class RaceTest {
    @TempDir static Path dir;
    /**
     * Absolute screen clicks for the booth screen placed at the origin in the class comment. The
     * assertions show CHIP_1K adds 1000 and CHIP_5K adds 5000 to the clicking player's seat.
     */
    static final String CHIP_1K = "click 310 359", CHIP_5K = "click 352 359", MATCH = "click 350 396", START = "click 610 396";

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A cap of 5000 per seat is why the second chip in the cap test is refused: 5000 + 1000 =
        // 6000 exceeds it.
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetRace\":5000}");
    }

    @Test
    void equalStakesRaceAndOneLaneTakesThePot() {
        Play play = new Play(dir);
        List<String> out = play.run("join Alex", "join Bob", "join Cat", "place zalnevan:race_booth 2 64 0", "use 2 64 0", CHIP_1K,
                "as Bob", "use 2 64 0", CHIP_5K, "as Alex", START);
        // Alex has 1000 staked and Bob 5000, so pressing start produces no race result.
        assertTrue(with(out, "RaceResultS2C").isEmpty(), "unequal stakes do not start");
        // The closing state shows the two seats at 1000 and 5000 and a balance of 5000, which is
        // Bob's 10000 less his 5000 chip.
        assertTrue(out.get(out.size() - 1).endsWith("wagers=[1000, 5000, 0, 0, 0, 0], balance=5000]"), out.toString());

        // MATCH, still clicked as Alex, lifts his seat to 5000 to equal Bob's. Cat sneak-uses the
        // booth and only watches, as her zero net below shows.
        out = play.run(MATCH, "as Cat", "sneak on", "use 2 64 0", "as Bob", START, "/cobblebet balance", "as Alex", "/cobblebet balance");
        List<String> results = with(out, "RaceResultS2C");
        assertEquals(3, results.size(), out.toString());
        Matcher m = Pattern.compile("winnerSeat=(\\d), finishMillis=\\[(\\d+), (\\d+), 0, 0, 0, 0], seed=(-?\\d+)").matcher(results.get(0));
        assertTrue(m.find());
        int w = Integer.parseInt(m.group(1));
        // Groups 2 and 3 hold the finish times of seat 0 and seat 1, so group 2+w is the winner's
        // and group 3-w the loser's. With w = 1 this compares group 3 against group 2.
        assertTrue(Long.parseLong(m.group(2 + w)) < Long.parseLong(m.group(3 - w)), "the winner finishes first");
        String head = "RaceResultS2C[" + m.group() + ", net=";
        String winner = w == 0 ? "Alex" : "Bob", loser = w == 0 ? "Bob" : "Alex";
        // The pot is both 5000 stakes. The winner nets +5000 and ends at 5000 + 10000 = 15000, the
        // loser nets -5000 and keeps 5000, and Cat stays at 10000.
        assertTrue(out.contains("[" + winner + "] <- " + head + "5000, balance=15000]"), out.toString());
        assertTrue(out.contains("[" + loser + "] <- " + head + "-5000, balance=5000]"));
        assertTrue(out.contains("[Cat] <- " + head + "0, balance=10000]"));
        assertEquals(1, with(out, "[" + winner + "] Balance: 15000").size());
        assertEquals(1, with(out, "[" + loser + "] Balance: 5000").size());
        play.game.stop();
    }

    @Test
    void aChipOverTheCapIsRefusedAndLeavingRefundsTheEscrow() {
        Play play = new Play(dir);
        List<String> out = play.run("join Dan", "place zalnevan:race_booth 6 64 0", "use 6 64 0", CHIP_5K, CHIP_1K, "close", "/cobblebet balance");
        // Dan's seat after the 5000 chip. The 1000 chip would make 6000, over the cap, so the same
        // state is sent again unchanged.
        String state = "[Dan] <- RaceStateS2C[names=[Dan, , , , , ], wagers=[5000, 0, 0, 0, 0, 0], balance=5000]";
        assertEquals(List.of("[Dan] <- RaceStateS2C[names=[Dan, , , , , ], wagers=[0, 0, 0, 0, 0, 0], balance=10000]", state, state),
                with(out, "[Dan] <-"));
        // Closing the booth returned the 5000 held in escrow, bringing Dan back to his starting
        // 10000.
        assertEquals(1, with(out, "[Dan] Balance: 10000").size());
    }
}
