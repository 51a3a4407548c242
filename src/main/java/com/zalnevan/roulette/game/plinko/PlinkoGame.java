package com.zalnevan.roulette.game.plinko;

import java.util.Random;

/** Pack-free Plinko: {@code rows} of pegs, the ball random-walks left/right to one of
 *  rows+1 buckets; risk shapes the multiplier curve, every row is fair to the house edge.
 */
public final class PlinkoGame {

    /** Risk profile: spread of the multiplier curve (outer buckets vs centre). */
    public enum Risk { LOW, MEDIUM, HIGH;
        public static Risk of(int i) { Risk[] v = values(); return v[Math.floorMod(i, v.length)]; }
    }

    /** Supported row counts. */
    public static final int[] ROW_OPTIONS = {8, 12, 16};

    /** Edge removed from the payout curve so expected value = 1 − houseEdge. */
    public static double houseEdge = 0.03;

    private PlinkoGame() {}

    public static boolean isValidRows(int rows) {
        for (int r : ROW_OPTIONS) if (r == rows) return true;
        return false;
    }

    /**
     * Multiplier for each bucket (index 0..rows → leftmost..rightmost). The raw curve is
     * scaled so the binomial-weighted expected value equals {@code 1 − houseEdge}.
     */
    public static double[] multipliers(int rows, Risk risk) {
        double[] shape = shape(rows, risk);
        double[] prob = binomial(rows);
        double ev = 0;
        for (int i = 0; i < shape.length; i++) ev += prob[i] * shape[i];
        double targetEv = 1.0 - houseEdge;
        double scale = ev > 0 ? targetEv / ev : 1.0;
        double[] out = new double[shape.length];
        for (int i = 0; i < shape.length; i++) out[i] = Math.round(shape[i] * scale * 100.0) / 100.0;
        return out;
    }

    /** One ball: {@code rows} independent left/right decisions. Returns them as a bitmask (bit set = right). */
    public static int randomPath(Random random, int rows) {
        int bits = 0;
        for (int i = 0; i < rows; i++) if (random.nextBoolean()) bits |= (1 << i);
        return bits;
    }

    /** Bucket index for a peg-decision bitmask (popcount). */
    public static int bucket(int pathBits, int rows) {
        return Integer.bitCount(pathBits & (rows >= 32 ? -1 : ((1 << rows) - 1)));
    }

    /** Binomial(rows, 0.5) landing probabilities per bucket. */
    public static double[] binomial(int rows) {
        double[] p = new double[rows + 1];
        double total = Math.pow(2.0, rows);
        double c = 1; // C(rows, 0)
        for (int i = 0; i <= rows; i++) {
            p[i] = c / total;
            c = c * (rows - i) / (i + 1); // C(rows, i+1)
        }
        return p;
    }

    /**
     * Hand-tuned (then EV-normalised) raw curves; U-shaped, mirrored left/right. LOW is
     * flat with small edges; HIGH is steep with big outer buckets and near-zero centre.
     * Tuning knob: edit a row's numbers to reshape the feel — normalisation keeps EV fixed.
     */
    private static double[] shape(int rows, Risk risk) {
        double[] row;
        switch (rows) {
            case 8 -> row = switch (risk) {
                case LOW -> new double[]{5.6, 2.1, 1.1, 1.0, 0.5, 1.0, 1.1, 2.1, 5.6};
                case MEDIUM -> new double[]{13, 3, 1.3, 0.7, 0.4, 0.7, 1.3, 3, 13};
                case HIGH -> new double[]{29, 4, 1.5, 0.3, 0.2, 0.3, 1.5, 4, 29};
            };
            case 12 -> row = switch (risk) {
                case LOW -> new double[]{10, 3, 1.6, 1.4, 1.1, 1.0, 0.5, 1.0, 1.1, 1.4, 1.6, 3, 10};
                case MEDIUM -> new double[]{33, 11, 4, 2, 1.1, 0.6, 0.3, 0.6, 1.1, 2, 4, 11, 33};
                case HIGH -> new double[]{170, 24, 8.1, 2, 0.7, 0.2, 0.2, 0.2, 0.7, 2, 8.1, 24, 170};
            };
            default -> row = switch (risk) { // 16 rows
                case LOW -> new double[]{16, 9, 2, 1.4, 1.4, 1.2, 1.1, 1.0, 0.5, 1.0, 1.1, 1.2, 1.4, 1.4, 2, 9, 16};
                case MEDIUM -> new double[]{110, 41, 10, 5, 3, 1.5, 1.0, 0.5, 0.3, 0.5, 1.0, 1.5, 3, 5, 10, 41, 110};
                case HIGH -> new double[]{1000, 130, 26, 9, 4, 2, 0.2, 0.2, 0.2, 0.2, 0.2, 2, 4, 9, 26, 130, 1000};
            };
        }
        return row;
    }
}
