package com.zalnevan.roulette.game.keno;

import java.util.Random;

/**
 * Pack-free Keno. The house draws 10 numbers from a 40-number grid; the player picks
 * 1..10. Payout is the classic *hypergeometric* table — the probability of matching
 * exactly {@code h} of the picks is
 * C(picks, h) · C(40 − picks, 10 − h) / C(40, 10) — scaled so the expected return is
 * exactly {@code 1 − houseEdge}, then tilted by a risk shape (LOW/MEDIUM/HIGH) that skews
 * value between frequent small wins and rare big ones without changing the EV.
 */
public final class KenoGame {

    public static final int GRID = 40;
    public static final int DRAW = 10;
    public static final int MAX_PICKS = 10;

    public enum Risk {
        LOW, MEDIUM, HIGH;
        public static Risk of(int i) { Risk[] v = values(); return v[Math.floorMod(i, v.length)]; }
    }

    /** House edge the Keno table is sized to. */
    public static double houseEdge = 0.03;

    private KenoGame() {}

    /** Draws 10 distinct numbers from 1..40 (partial Fisher–Yates). */
    public static int[] draw(Random rng) {
        int[] all = new int[GRID];
        for (int i = 0; i < GRID; i++) all[i] = i + 1;
        for (int i = 0; i < DRAW; i++) {
            int j = i + rng.nextInt(GRID - i);
            int t = all[i]; all[i] = all[j]; all[j] = t;
        }
        int[] out = new int[DRAW];
        System.arraycopy(all, 0, out, 0, DRAW);
        return out;
    }

    /**
     * Multiplier row for {@code picks} selections at {@code risk}: index = number of hits.
     * Shaped by the risk curve, then globally re-scaled so Σ p(h)·row[h] = 1 − houseEdge.
     */
    public static double[] multipliers(int picks, Risk risk) {
        if (picks < 1) return new double[]{0};
        double[] shape = shape(picks, risk);
        double[] prob = hyperProbs(picks);

        double ev = 0;
        for (int h = 0; h <= picks; h++) ev += prob[h] * shape[h];

        final double scale = ev > 0 ? (1.0 - houseEdge) / ev : 1.0;
        double[] out = new double[picks + 1];
        for (int h = 0; h <= picks; h++) {
            out[h] = Math.round(shape[h] * scale * 100.0) / 100.0;
        }
        return out;
    }

    /**
     * Risk curve row: zero for no hits, a consolation value below {@code start} hits
     * (0.5 on LOW, 0 otherwise), then a geometric ramp with ratio {@code g}; HIGH takes
     * its fat top share in the jackpot.
     * Tuning knobs: {@code g} and {@code start} set skew, risk sets the top mass.
     */
    private static double[] shape(int picks, Risk risk) {
        int start; double g; double consolation;
        switch (risk) {
            case LOW -> { start = Math.max(1, (int) Math.round(picks * 0.30)); g = 1.9; consolation = 0.5; }
            case HIGH -> { start = Math.max(1, (int) Math.round(picks * 0.60)); g = 5.0; consolation = 0.0; }
            default -> { start = Math.max(1, (int) Math.round(picks * 0.45)); g = 2.8; consolation = 0.0; }
        }
        double[] row = new double[picks + 1];
        for (int h = 0; h <= picks; h++) {
            if (h == 0) row[h] = 0;
            else if (h < start) row[h] = consolation;
            else row[h] = Math.pow(g, h - start + 1);
        }
        // Boost the jackpot multiple: HIGH the most, the others gently.
        row[picks] *= (risk == Risk.HIGH ? 2.5 : 1.4);
        if (row[picks] <= 0) row[picks] = Math.pow(g, 1);
        return row;
    }

    /** Hypergeometric match probabilities P(h | picks), sums to 1. */
    private static double[] hyperProbs(int picks) {
        double total = comb(GRID, DRAW);
        double[] p = new double[picks + 1];
        for (int h = 0; h <= picks; h++) {
            p[h] = comb(picks, h) * comb(GRID - picks, DRAW - h) / total;
        }
        return p;
    }

    /** C(n, r) as double, n,r small. */
    private static double comb(int n, int r) {
        if (r < 0 || r > n) return 0;
        r = Math.min(r, n - r);
        double c = 1;
        for (int i = 0; i < r; i++) c = c * (n - i) / (i + 1);
        return c;
    }
}
