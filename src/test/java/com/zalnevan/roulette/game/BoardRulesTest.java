/*
 * Checks the board and wheel rules of double-zero roulette against a model written independently
 * here. Each bet spot and bet type must win exactly the pockets its label names and pay 36 divided
 * by the winning count, minus one. Spots must lie on the board where their numbers are. The wheel
 * must colour 18 pockets red and 18 black, leave the two zeros green, and land on all 38 pockets,
 * with pocket 37 standing for 00.
 */
package com.zalnevan.roulette.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

class BoardRulesTest {
    /** Red: odd numbers in 1-10 and 19-28, even ones in 11-18 and 29-36. */
    static boolean red(int n) {
        // For 19 the 19-28 range holds and 19 is odd, so it is red. For 12 neither range holds and
        // 12 is even, false == false, so it is red too. For 11 the two sides differ, so it is
        // black.
        return n >= 1 && n <= 36 && ((n <= 10 || (n >= 19 && n <= 28)) == (n % 2 == 1));
    }

    /**
     * Turns a label into the pockets it should win. 00 means pocket 37 and a plain number means
     * its own pocket. Every other label is joined with 1-36, so neither zero wins an outside bet.
     */
    static IntPredicate expected(String label) {
        String l = label.toLowerCase();
        if (l.equals("00")) return p -> p == 37;
        if (l.matches("\\d+")) return p -> p == Integer.parseInt(l);
        IntPredicate num = p -> p >= 1 && p <= 36;
        // Drops a range suffix such as " (1-12)" so the label matches its case, and an unknown
        // label fails the test.
        IntPredicate rule = switch (l.replaceAll(" \\(\\d+-\\d+\\)", "")) {
            case "red" -> BoardRulesTest::red;
            case "black" -> p -> !red(p);
            case "even" -> p -> p % 2 == 0;
            case "odd" -> p -> p % 2 == 1;
            case "1 to 18", "1-18" -> p -> p <= 18;
            case "19 to 36", "19-36" -> p -> p >= 19;
            case "1st 12" -> p -> p <= 12;
            case "2nd 12" -> p -> p > 12 && p <= 24;
            case "3rd 12" -> p -> p > 24;
            // Columns go by remainder: 3, 6 ... 36 leave 0; 2, 5 ... 35 leave 2; 1, 4 ... 34 leave
            // 1.
            case "2 to 1 (top)" -> p -> p % 3 == 0;
            case "2 to 1 (mid)" -> p -> p % 3 == 2;
            case "2 to 1 (bot)" -> p -> p % 3 == 1;
            default -> throw new AssertionError(label);
        };
        return num.and(rule);
    }

    static int count(IntPredicate wins) {
        int n = 0;
        for (int p = 0; p < RouletteWheel.POCKETS; p++) if (wins.test(p)) n++;
        return n;
    }

    @Test
    void everyBetWinsExactlyItsPocketsAtFairOdds() {
        Set<Integer> ids = new HashSet<>();
        for (BetSpot s : BetSpots.ALL) {
            IntPredicate want = expected(s.label());
            for (int p = 0; p < RouletteWheel.POCKETS; p++) assertEquals(want.test(p), s.wins(p), s.label() + " on " + p);
            // Integer division gives 35 for one pocket, 2 for twelve and 1 for eighteen.
            assertEquals(36 / count(want) - 1, s.payoutMultiplier(), s.label());
            // Ids must be unique, and byId must hand back the same instance.
            assertTrue(ids.add(s.id()) && BetSpots.byId(s.id()) == s);
        }
        // There are fifty spots, and byId returns null just outside 0-49.
        assertEquals(50, ids.size());
        assertNull(BetSpots.byId(-1));
        assertNull(BetSpots.byId(50));
        for (BetType t : BetType.values()) {
            IntPredicate want = expected(t.label());
            for (int p = 0; p < RouletteWheel.POCKETS; p++) assertEquals(want.test(p), t.wins(p), t + " on " + p);
            assertEquals(36 / count(want) - 1, t.payoutMultiplier(), t.label());
        }
    }

    @Test
    void eachSpotLiesWhereItsNumbersAre() {
        for (BetSpot s : BetSpots.ALL) {
            // No spot's centre may fall inside another spot, so a click on a centre selects only
            // that spot.
            for (BetSpot o : BetSpots.ALL) assertTrue(o == s || !o.contains(s.centerX(), s.centerY()), s.label() + " under " + o.label());
            IntPredicate wins = s::wins;
            for (int n = 1; n <= 36; n++) {
                BetSpot cell = BetSpots.byId(n);
                if (!wins.test(n) || s == cell) continue;
                // A column bet sits on the row of its numbers, and a dozen spans each of its
                // numbers horizontally.
                if (s.label().startsWith("2 to 1")) assertEquals(cell.centerY(), s.centerY(), 0.01f, s.label() + " row of " + n);
                if (s.label().contains(" 12")) assertTrue(s.contains(cell.centerX(), s.centerY()), s.label() + " over " + n);
            }
        }
        // Numbers run in columns of three. n+3 is to the right on the same row, and n+1 is above n
        // unless n is a multiple of 3, the top of its column.
        for (int n = 1; n <= 33; n++) {
            BetSpot a = BetSpots.byId(n), right = BetSpots.byId(n + 3);
            assertEquals(a.centerY(), right.centerY(), 0.01f);
            assertTrue(right.centerX() > a.centerX());
            if (n % 3 != 0) assertTrue(BetSpots.byId(n + 1).centerY() < a.centerY(), n + 1 + " above " + n);
        }
        // Zero sits above 00, and 00 lies left of where number 1 begins.
        assertTrue(BetSpots.byId(0).centerY() < BetSpots.byId(37).centerY());
        assertTrue(BetSpots.byId(37).centerX() < BetSpots.byId(1).x());
    }

    @Test
    void wheelColoursAndPockets() {
        int[] reds = {0}, blacks = {0};
        for (int p = 0; p < RouletteWheel.POCKETS; p++) {
            boolean green = p == 0 || p == 37;
            assertEquals(red(p), RouletteWheel.isRed(p), "red " + p);
            assertEquals(!green && !red(p), RouletteWheel.isBlack(p), "black " + p);
            assertEquals(green, RouletteWheel.isGreen(p));
            assertEquals(green ? "green" : red(p) ? "red" : "black", RouletteWheel.colorName(p));
            if (RouletteWheel.isRed(p)) reds[0]++;
            if (RouletteWheel.isBlack(p)) blacks[0]++;
        }
        assertEquals(18, reds[0]);
        assertEquals(18, blacks[0]);
        assertEquals("00", RouletteWheel.display(37));
        assertEquals("0", RouletteWheel.display(0));
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 5000; i++) {
            // A fair wheel misses a given pocket in 5000 spins with probability (37/38)^5000,
            // about e^-133, so all 38 pockets are expected to appear.
            int p = RouletteWheel.spin();
            assertTrue(p >= 0 && p <= 37, "pocket " + p);
            seen.add(p);
        }
        assertEquals(38, seen.size());
    }
}
