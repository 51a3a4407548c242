package com.zalnevan.roulette.game.poker;

import java.util.ArrayList;
import java.util.List;

/**
 * Poker hand evaluation.
 *
 * <p>Hand evaluation is a compact brute-force over all 5-card combinations, packing each
 * 5-card hand into a single comparable {@code long}:
 * {@code category << 20 | card1 << 16 | card2 << 12 | card3 << 8 | card4 << 4 | card5}
 * (each card nibble = rank 2..14, where 14 = Ace). Higher long = better.
 */
public final class PokerHand {

    public static final String[] CATEGORY = {
            "High Card", "Pair", "Two Pair", "Three of a Kind", "Straight",
            "Flush", "Full House", "Four of a Kind", "Straight Flush"
    };

    private PokerHand() {}

    public static int category(long score) { return (int) (score >> 20); }

    public static String categoryName(long score) { return CATEGORY[category(score)]; }

    /** Best evaluated score over all 5-card combinations of the given cards; 0 if fewer than 5. */
    public static long evaluate(List<Card> cards) {
        int n = cards.size();
        if (n < 5) return 0;
        long best = 0;
        for (int a = 0; a < n; a++)
        for (int b = a + 1; b < n; b++)
        for (int c = b + 1; c < n; c++)
        for (int d = c + 1; d < n; d++)
        for (int e = d + 1; e < n; e++) {
            long s = score5(cards.get(a), cards.get(b), cards.get(c), cards.get(d), cards.get(e));
            if (s > best) best = s;
        }
        return best;
    }

    private static long score5(Card c1, Card c2, Card c3, Card c4, Card c5) {
        int[] rc = new int[15]; // rank -> count (2..14)
        int[] sc = new int[4];
        for (Card c : new Card[]{c1, c2, c3, c4, c5}) {
            rc[c.rank()]++;
            sc[c.suit()]++;
        }
        boolean flush = false;
        for (int s = 0; s < 4; s++) if (sc[s] == 5) flush = true;

        int straightHigh = straightHigh(rc); // 0 if none

        // Rank groups sorted by (count desc, rank desc).
        List<int[]> g = new ArrayList<>(); // {count, rank}
        for (int r = 14; r >= 2; r--) if (rc[r] > 0) g.add(new int[]{rc[r], r});
        g.sort((x, y) -> x[0] != y[0] ? y[0] - x[0] : y[1] - x[1]);

        int cat;
        int[] t = new int[5]; // kicker ranks
        if (flush && straightHigh > 0) {
            cat = 8; t[0] = straightHigh;
        } else if (g.get(0)[0] == 4) {
            cat = 7; t[0] = g.get(0)[1]; t[1] = g.get(1)[1];
        } else if (g.get(0)[0] == 3 && g.size() > 1 && g.get(1)[0] >= 2) {
            cat = 6; t[0] = g.get(0)[1]; t[1] = g.get(1)[1];
        } else if (flush) {
            cat = 5; fillDesc(rc, t);
        } else if (straightHigh > 0) {
            cat = 4; t[0] = straightHigh;
        } else if (g.get(0)[0] == 3) {
            cat = 3; t[0] = g.get(0)[1]; t[1] = g.get(1)[1]; t[2] = g.get(2)[1];
        } else if (g.get(0)[0] == 2 && g.size() > 1 && g.get(1)[0] == 2) {
            cat = 2; t[0] = g.get(0)[1]; t[1] = g.get(1)[1]; t[2] = g.get(2)[1];
        } else if (g.get(0)[0] == 2) {
            cat = 1; t[0] = g.get(0)[1]; t[1] = g.get(1)[1]; t[2] = g.get(2)[1]; t[3] = g.get(3)[1];
        } else {
            cat = 0; fillDesc(rc, t);
        }
        return ((long) cat << 20) | ((long) t[0] << 16) | ((long) t[1] << 12)
                | ((long) t[2] << 8) | ((long) t[3] << 4) | t[4];
    }

    /** Fills t[0..4] with the five highest single cards, descending. */
    private static void fillDesc(int[] rc, int[] t) {
        int i = 0;
        for (int r = 14; r >= 2 && i < 5; r--) for (int c = 0; c < rc[r] && i < 5; c++) t[i++] = r;
    }

    /** High card of the best straight in the rank histogram (wheel = 5-high), or 0. */
    private static int straightHigh(int[] rc) {
        for (int hi = 14; hi >= 6; hi--) {
            boolean ok = true;
            for (int r = hi; r > hi - 5; r--) if (rc[r] == 0) { ok = false; break; }
            if (ok) return hi;
        }
        if (rc[14] > 0 && rc[5] > 0 && rc[4] > 0 && rc[3] > 0 && rc[2] > 0) return 5; // A-2-3-4-5
        return 0;
    }
}
