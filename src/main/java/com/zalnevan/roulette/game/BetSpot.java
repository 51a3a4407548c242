package com.zalnevan.roulette.game;

import java.util.function.IntPredicate;

/**
 * One clickable spot on the betting board. {@link #payoutMultiplier()} is the net winnings per unit
 * staked (straight-up = 35:1); {@link #winRule()} is tested against the pocket (0-36, 37 = 00).
 * The rectangle {@code x, y, w, h} is in {@link BoardLayout} coordinates.
 */
public record BetSpot(int id, String label, int payoutMultiplier, IntPredicate winRule,
                      float x, float y, float w, float h) {

    /** Whether a ball landing on {@code pocket} settles this bet as a win. */
    public boolean wins(int pocket) {
        return winRule.test(pocket);
    }

    /** Whether the board-local point lies inside this spot (edges included). */
    public boolean contains(float px, float py) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public float centerX() {
        return x + w / 2f;
    }

    public float centerY() {
        return y + h / 2f;
    }
}
