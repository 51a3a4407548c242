/*
 * Checks the placeable stats board. Placing one needs operator rights and a known category, and a
 * placed board is 11 entity lines tagged with its category. Its rows refresh after play. Removing
 * it deletes only its own lines and leaves a leaderboard placed just before.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatsBoardTest {
    @TempDir static Path dir;
    /**
     * Forty blank commands followed by an entity listing, run before reading the board so it has
     * had time to refresh.
     */
    static final String[] REFRESH = ("\n".repeat(40) + "entities").split("\n", -1);

    @Test
    void boardShowsACategoryAndRefreshes() {
        Play play = new Play(dir);
        List<String> out = play.run("join Alex", "join Bob", "as Bob", "/gpstatsboard place wins", "as Alex", "op Alex",
                "/gpstatsboard place nope", "entities", "/gpstatsboard place wager", "entities");
        // Bob, who is not an operator, cannot run the place command.
        assertTrue(out.contains("[Bob] Unknown or incomplete command, see below for error"));
        assertTrue(out.contains("[Alex] Categories: lost, gained, profit, wagered, wins"));
        assertTrue(out.contains("[Alex] Placed a live \"Most Wagered\" leaderboard here."));
        List<String> lines = Play.with(out, "gp_statsboard_line");
        // A header line and ten rank rows; with no stats yet, the first rank row is empty.
        assertEquals(11, lines.size());
        assertTrue(lines.get(0).contains("\"★ MOST WAGERED ★\" at 0.00 67.30 0.00 tags=[gp_sbcat_wagered, gp_statsboard_line]"));
        assertTrue(lines.get(1).contains("\"\""));

        // Alex bets 1000 and spins once through the roulette screen.
        play.run("/roulette", "click 346 432", "click 620 468", "close");
        out = play.run(REFRESH);
        // After the refresh, Alex tops the wagered board with 1,000.
        assertTrue(Play.with(out, "gp_statsboard_line").get(1).contains("\"#1 Alex  +$1,000\""));

        out = play.run("/gpleaderboard place", "/gpstatsboard remove", "entities");
        // Remove reports and deletes the 11 board lines, while the 11 leaderboard lines stay.
        assertTrue(out.contains("[Alex] Removed 11 stats-board line(s) nearby."));
        assertEquals(List.of(), Play.with(out, "gp_statsboard_line"));
        assertEquals(11, Play.with(out, "gp_leaderboard_line").size());
    }
}
