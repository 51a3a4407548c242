/*
 * Places a CobbleDollars leaderboard hologram and checks who may place it, its title and ranked
 * lines, its refresh after a balance changes, and that removal only reaches lines nearby. REFRESH
 * is 40 empty lines followed by entities, so ticks pass before the entities are listed.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeaderboardTest {
    @TempDir static Path dir;
    static final String[] REFRESH = ("\n".repeat(40) + "entities").split("\n", -1);

    @Test
    void hologramShowsRichestAndRefreshes() {
        Play play = new Play(dir);
        List<String> placed = play.run("join Alex", "join Bob", "as Bob", "/gpleaderboard place", "as Alex", "op Alex",
                "/cobblebet remove 4000", "/gpleaderboard place", "entities");
        // Bob is not an operator, so the command is unknown to him.
        assertTrue(placed.contains("[Bob] Unknown or incomplete command, see below for error"));
        assertTrue(placed.contains("[Alex] Placed a live CobbleDollars leaderboard here."));
        List<String> lines = Play.with(placed, "gp_leaderboard_line");
        // The title line and ten more lines.
        assertEquals(11, lines.size());
        assertTrue(lines.get(0).contains("\"★ RICHEST PLAYERS ★\" at 0.00 67.30"));
        assertTrue(lines.get(1).contains("\"#1 Bob  $10,000\""));
        // Alex started at 10,000 and removed 4,000.
        assertTrue(lines.get(2).contains("\"#2 Alex  $6,000\""));

        play.run("/cobblebet add 9000");
        List<String> later = play.run(REFRESH);
        lines = Play.with(later, "gp_leaderboard_line");
        assertTrue(lines.get(1).contains("\"#1 Alex  $15,000\""));
        assertTrue(lines.get(2).contains("\"#2 Bob  $10,000\""));

        // From 20 blocks away nothing is removed; back at the spot where it was placed, all 11
        // lines go.
        List<String> removed = play.run("tp 20 64 0", "/gpleaderboard remove", "tp 0 64 0", "/gpleaderboard remove", "entities");
        assertTrue(removed.contains("[Alex] Removed 0 leaderboard line(s) nearby."));
        assertTrue(removed.contains("[Alex] Removed 11 leaderboard line(s) nearby."));
        assertEquals(List.of(), Play.with(removed, "gp_leaderboard_line"));
    }
}
