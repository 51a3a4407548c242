/*
 * Checks the numeric rules of the house games: blackjack hand values and the crash point and
 * multiplier curves. It also checks that every plinko board and keno pay table returns 95% of the
 * stake on average under a 5% edge. The house edges are static fields these tests assign before
 * computing, so the values persist for any later code in the same JVM.
 */
package com.zalnevan.roulette.game;

import static com.zalnevan.roulette.game.blackjack.BlackjackGame.isBlackjack;
import static com.zalnevan.roulette.game.blackjack.BlackjackGame.isBust;
import static com.zalnevan.roulette.game.blackjack.BlackjackGame.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalnevan.roulette.game.crash.CrashGame;
import com.zalnevan.roulette.game.keno.KenoGame;
import com.zalnevan.roulette.game.plinko.PlinkoGame;
import com.zalnevan.roulette.game.poker.Card;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class HouseGameRulesTest {
    /**
     * Builds cards of the given ranks in suit 0; the hand values below treat 11-13 as tens and 14
     * as the ace.
     */
    static List<Card> hand(int... ranks) { return Arrays.stream(ranks).mapToObj(r -> new Card(r, 0)).toList(); }

    /**
     * Builds the binomial coefficient term by term in doubles, so choose(5,2) goes 5/1 = 5, then
     * 5*4/2 = 10. A k outside 0..n gives 0.
     */
    static double choose(int n, int k) {
        double c = 1;
        for (int i = 0; i < k; i++) c = c * (n - i) / (i + 1);
        return k < 0 || k > n ? 0 : c;
    }

    /**
     * A Random whose nextDouble always returns u, so the crash point is a fixed function of u.
     */
    static double roll(double u) {
        return CrashGame.rollCrashPoint(new Random() {
            @Override public double nextDouble() { return u; }
        });
    }

    @Test
    void blackjackAcesCountElevenUntilTheHandWouldBust() {
        assertEquals(20, value(hand(12, 13)));
        // Two aces make 11 + 1 = 12 and a 9 lifts that to 21, while three aces and a ten must
        // count every ace as 1 for 13.
        assertEquals(12, value(hand(14, 14)));
        assertEquals(21, value(hand(14, 14, 9)));
        assertEquals(13, value(hand(14, 14, 14, 10)));
        assertTrue(isBlackjack(hand(14, 11)));
        assertFalse(isBlackjack(hand(14, 5, 5)));
        assertEquals(21, value(hand(14, 5, 5)));
        assertFalse(isBust(hand(14, 13, 12)));
        assertTrue(isBust(hand(13, 12, 2)));
    }

    @Test
    void crashPointCrashesAtOnceBelowTheEdgeAndReachesXWithOddsOneMinusEdgeOverX() {
        // With a 0.1 edge the expected values fit 0.9/(1-u) cut to hundredths. 0.9/0.4501 ≈ 1.9996
        // gives 1.99, 0.9/0.4499 ≈ 2.0004 gives 2.0, and any u up to the edge crashes at 1.0.
        CrashGame.HOUSE_EDGE = 0.1;
        assertEquals(1.0, roll(0.0));
        assertEquals(1.0, roll(0.0999));
        assertEquals(1.0, roll(0.1));
        assertEquals(1.99, roll(0.5499));
        assertEquals(2.0, roll(0.5501));
        // Times at or below zero give 1.0, and 5000 gives e^0.7.
        assertEquals(1.0, CrashGame.multiplierAt(-50));
        assertEquals(1.0, CrashGame.multiplierAt(0));
        assertEquals(Math.exp(0.7), CrashGame.multiplierAt(5000), 1e-12);
    }

    @Test
    void everyPlinkoBoardReturnsOneMinusTheEdge() {
        PlinkoGame.houseEdge = 0.05;
        for (int rows : PlinkoGame.ROW_OPTIONS) {
            for (PlinkoGame.Risk risk : PlinkoGame.Risk.values()) {
                double[] mults = PlinkoGame.multipliers(rows, risk);
                assertEquals(rows + 1, mults.length);
                double ev = 0;
                // Weights each bin by the binomial probability C(rows,b)/2^rows of reaching it.
                for (int b = 0; b <= rows; b++) ev += choose(rows, b) / Math.pow(2, rows) * mults[b];
                assertEquals(0.95, ev, 0.005, rows + " rows " + risk);
            }
        }
    }

    @Test
    void everyKenoPayTableReturnsOneMinusTheEdge() {
        KenoGame.houseEdge = 0.05;
        for (int picks = 1; picks <= KenoGame.MAX_PICKS; picks++) {
            for (KenoGame.Risk risk : KenoGame.Risk.values()) {
                double[] mults = KenoGame.multipliers(picks, risk);
                assertEquals(picks + 1, mults.length);
                double ev = 0;
                // These are the hypergeometric odds of h hits when 10 of 40 numbers are drawn: h
                // from the picks and 10-h from the other 40-picks, over all 10-number draws.
                for (int h = 0; h <= picks; h++) ev += choose(picks, h) * choose(40 - picks, 10 - h) / choose(40, 10) * mults[h];
                assertEquals(0.95, ev, 0.005, picks + " picks " + risk);
            }
        }
    }
}
