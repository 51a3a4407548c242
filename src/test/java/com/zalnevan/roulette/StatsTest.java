/*
 * Plays scripted roulette rounds for two players and checks the gambling stats they produce. It
 * covers the per-player summary, the top-10 ranking for each category and persistence across a new
 * Play on the same directory. It also checks that a stats file which can no longer be read is left
 * as it is rather than overwritten. Since each spin is random, expected values are derived from
 * the net winnings in each player's spin result.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatsTest {
    /**
     * Alex clicks the same board spot twice for 2000 and spins. Bob's script stakes 1000 and ends
     * by switching back to Alex, so later commands run as Alex.
     */
    static final String[] ALEX_BETS_2000 = {"as Alex", "/roulette", "click 346 432", "click 346 432", "click 620 468", "close"};
    static final String[] BOB_BETS_1000 = {"as Bob", "/roulette", "click 346 432", "click 620 468", "close", "as Alex"};

    static long net(List<String> out, String name) {
        // Reads the first spin result sent to that player and returns its net winnings.
        Matcher m = Pattern.compile("netWinnings=(-?\\d+)").matcher(Play.with(out, "[" + name + "] <- SpinResultS2C").get(0));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * Adds a sign and grouped digits: 1500 gives "+1,500", -1500 gives "-1,500" and 0 gives "+0".
     */
    static String signed(long n) { return String.format("%s%,d", n >= 0 ? "+" : "-", Math.abs(n)); }

    /**
     * Fills ranks 1 and 2 into Alex's line. It requires rank 1 if Alex scores higher, rank 2 if
     * lower, and either one on a tie.
     */
    static void ranked(List<String> top, String line, long alex, long bob) {
        boolean first = top.contains(String.format(line, 1)), second = top.contains(String.format(line, 2));
        assertTrue(alex > bob ? first : alex < bob ? second : first || second, line + " in " + top);
    }

    @Test
    void roundsAreRecordedShownAndKeptOverARestart(@TempDir Path dir) throws Exception {
        Play play = new Play(dir);
        List<String> out = play.run("join Alex", "join Bob", "/gamblestats", "/gamblestats top wins");
        // Before any round, both the personal stats and the top list report nothing.
        assertTrue(out.contains("[Alex] Alex hasn't gambled yet."));
        assertTrue(out.contains("[Alex] No gambling stats recorded yet."));
        out = play.run(ALEX_BETS_2000);
        out.addAll(play.run(BOB_BETS_1000));
        List<String> shown = play.run("/gamblestats", "/gamblestats Bob");
        assertTrue(shown.contains("[Alex] ♦ Alex's Gambling Stats ♦"));
        assertTrue(shown.contains("[Alex]  Net profit: " + signed(net(out, "Alex"))));
        assertTrue(shown.contains("[Alex] ♦ Bob's Gambling Stats ♦"));
        assertTrue(shown.contains("[Alex]  Net profit: " + signed(net(out, "Bob"))));
        // Alex wagered 2000 and Bob 1000, in the order the two summaries were requested.
        assertEquals(List.of("[Alex]  Total wagered: 2,000", "[Alex]  Total wagered: 1,000"), Play.with(shown, "Total wagered"));
        assertEquals(2, Play.with(shown, "Games played: 1").size());
        assertTrue(Files.exists(dir.resolve("world/zalnevan_stats.json")));

        List<String> restarted = new Play(dir).run("join Alex", "/gamblestats");
        // Skipping the restarted run's first entry, its next nine entries must equal the first
        // nine of Alex's summary before the restart, so the stats were reloaded.
        assertEquals(shown.subList(0, 9), restarted.subList(1, 10));

        Path file = dir.resolve("world/zalnevan_stats.json");
        // Keeping only the first 40 characters leaves the stats file unreadable.
        String cut = Files.readString(file).substring(0, 40);
        Files.writeString(file, cut);
        Play again = new Play(dir);
        again.run("join Alex");
        again.run(ALEX_BETS_2000);
        // After a new Play and another round, the file must still hold exactly the cut text.
        assertEquals(cut, Files.readString(file), "an unreadable file is not saved over");
    }

    @Test
    void topRanksEachCategory(@TempDir Path dir) {
        Play play = new Play(dir);
        List<String> out = play.run("join Alex", "join Bob");
        out.addAll(play.run(ALEX_BETS_2000));
        out.addAll(play.run(BOB_BETS_1000));
        long alex = net(out, "Alex"), bob = net(out, "Bob");
        // BET is accepted as the wagered category, and wagered totals are shown with a plus sign.
        assertEquals(List.of("[Alex] ★ Most Wagered — Top 10 ★", "[Alex] 1. Alex  +2,000", "[Alex] 2. Bob  +1,000"),
                play.run("/gamblestats top BET"));
        // Each player played one round, so the amount lost is the negative of a losing net and
        // zero otherwise.
        long alexLost = Math.max(0, -alex), bobLost = Math.max(0, -bob);
        ranked(play.run("/gamblestats top loss"), "[Alex] %d. Alex  -" + String.format("%,d", alexLost), alexLost, bobLost);
        // A win is counted when the single round's net is positive.
        ranked(play.run("/gamblestats top wins"), "[Alex] %d. Alex  " + (alex > 0 ? 1 : 0) + " wins", alex > 0 ? 1 : 0, bob > 0 ? 1 : 0);
        ranked(play.run("/gamblestats top net"), "[Alex] %d. Alex  " + signed(alex), alex, bob);
        List<String> top = play.run("/gamblestats top nope");
        // An unknown category gets the list of valid ones.
        assertTrue(top.contains("[Alex] Categories: gained, lost, profit, wagered, wins"));
    }
}
