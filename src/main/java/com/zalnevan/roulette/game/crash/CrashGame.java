package com.zalnevan.roulette.game.crash;

import java.util.Random;

/** Pack-free Crash: an exponentially rising multiplier and a randomly rolled crash point. */
public final class CrashGame {

    /** Growth rate of the multiplier, per second. m(t) = e^(GROWTH · t_seconds). */
    public static final double GROWTH = 0.14;

    /** House edge applied to the crash-point distribution. */
    public static double HOUSE_EDGE = 0.03;

    private CrashGame() {}

    /** Multiplier at {@code elapsedMs} into the round (starts at 1.0). */
    public static double multiplierAt(long elapsedMs) {
        if (elapsedMs <= 0) return 1.0;
        double m = Math.exp(GROWTH * (elapsedMs / 1000.0));
        return Math.max(1.0, m);
    }

    /** Inverse of {@link #multiplierAt}: elapsed ms at which the multiplier reaches {@code multiplier}. */
    public static long timeToReachMs(double multiplier) {
        if (multiplier <= 1.0) return 0L;
        return (long) ((Math.log(multiplier) / GROWTH) * 1000.0);
    }

    /**
     * Rolls the round's crash point from the given generator. Pareto model:
     * P(X ≥ x) = (1-edge)/x for x ≥ 1, giving instant-bust ~ {@code edge}
     * probability and a long tail.
     */
    public static double rollCrashPoint(Random random) {
        double u = random.nextDouble();            // uniform [0,1)
        if (u < HOUSE_EDGE) return 1.0;            // crashes immediately (house edge)
        double c = (1.0 - HOUSE_EDGE) / (1.0 - u); // x ≥ 1 with P(X ≥ x) = (1-E)/x
        c = Math.floor(c * 100.0) / 100.0;         // rounds down to 2 decimals
        return Math.max(1.0, c);
    }
}
