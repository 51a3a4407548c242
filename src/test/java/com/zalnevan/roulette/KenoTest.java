/*
 * Plays keno by clicking number cells and buttons, then checks the selection counts, the risk and
 * bet steps, and two draws against the picks. Each draw must hold ten distinct numbers from 1 to
 * 40, and its hit count, multiplier, net and balance must agree with the picks and the multiplier
 * list. cell turns a number into the click on its grid cell, and ints reads a list field. The test
 * ends by comparing the status line of a frame before and after a later state.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.field;
import static com.zalnevan.roulette.Play.num;
import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Keno capped at 25,000 a draw. Screen origin (260,100); number n sits at column (n-1)%8, row (n-1)/8. */
class KenoTest {
    @TempDir static Path dir;
    static final String PLAY = "click 322 123", PLUS = "click 502 129", RISK = "click 338 156", AUTO = "click 484 156", CLEAR = "click 626 156";

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetKeno\":25000}");
    }

    /**
     * Number 10 sits in column 1, row 1, so it is clicked at (346, 227).
     */
    static String cell(int n) { return "click " + (292 + 54 * ((n - 1) % 8)) + " " + (190 + 37 * ((n - 1) / 8)); }

    static List<Integer> ints(String s, String name) {
        String v = field(s, name).replaceAll("[\\[\\] ]", "");
        // An empty list field reads as no numbers.
        return v.isEmpty() ? List.of() : Arrays.stream(v.split(",")).map(Integer::valueOf).toList();
    }

    @Test
    void picksAreDrawnAgainstAndTheHitsPayTheirMultiplier() {
        Play play = new Play(dir);
        List<String> out = with(play.run("join Alex", "op Alex", "/cobblebet add 990000", "place zalnevan:keno_table 2 64 0", "use 2 64 0",
                PLAY, cell(1), cell(2), cell(9), AUTO, CLEAR, AUTO), "<- StateS2C");
        // Playing with nothing picked is refused with this message.
        assertEquals("Pick 1-10 numbers first.", field(out.get(1), "message"));
        // No picks on opening and after the refused play, then 1, 2 and 3; AUTO leaves the 3 picks
        // as they are, CLEAR empties them, and AUTO on an empty selection picks 10.
        assertEquals(List.of(0, 0, 1, 2, 3, 3, 0, 10), out.stream().map(s -> ints(s, "selected").size()).toList());
        assertEquals(List.of(1, 2, 9), ints(out.get(4), "selected"));
        List<Integer> picks = ints(out.get(7), "selected");
        int other = 1;
        while (picks.contains(other)) other++;
        out = with(play.run(cell(other), RISK, RISK, PLUS, PLUS, PLAY, "wait 1700", PLAY), "<-");
        assertEquals(picks, ints(out.get(0), "selected"));
        // The two RISK clicks show risk 2 and then 0, and the two PLUS clicks stop at the 25,000
        // cap.
        assertEquals(List.of(2L, 10000L, 0L, 10000L, 0L, 25000L, 0L, 25000L),
                out.subList(1, 5).stream().flatMap(s -> List.of(num(s, "risk"), num(s, "bet")).stream()).toList());
        long balance = 1_000_000;
        // Indices 5 and 7 are the two draw results, each followed by the state sent after it.
        for (int i = 5; i < 9; i += 2) {
            String draw = out.get(i), after = out.get(i + 1);
            Set<Integer> drawn = ints(draw, "drawn").stream().collect(Collectors.toSet());
            assertEquals(10, drawn.size());
            assertTrue(drawn.stream().allMatch(n -> n >= 1 && n <= 40), draw);
            int hits = (int) picks.stream().filter(drawn::contains).count();
            assertEquals(hits, num(draw, "hits"));
            // A multiplier of 300 hundredths on 25,000 pays 75,000, a net of 50,000; a multiplier
            // of 0 loses the stake.
            long mult = num(draw, "multHundredths"), net = 25000 * mult / 100 - 25000;
            // The state after a draw lists one multiplier per hit count, indexed by hits.
            assertEquals(ints(after, "multsHundredths").get(hits), (int) mult);
            assertEquals(net, num(draw, "net"));
            assertEquals(balance += net, num(draw, "balance"));
            assertEquals(net, num(after, "lastWin"));
        }
        // The reveal of the last draw has ended: its status line is the one a later state shows (bet already at the cap).
        play.run("wait 1700");
        BufferedImage revealed = play.game.frame("Alex");
        play.run(PLUS);
        BufferedImage again = play.game.frame("Alex");
        for (int y = 770; y < 800; y++)
            for (int x = 520; x < 1400; x++) assertEquals(again.getRGB(x, y), revealed.getRGB(x, y), "status line at " + x + "," + y);
    }
}
