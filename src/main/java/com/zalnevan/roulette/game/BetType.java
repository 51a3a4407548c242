package com.zalnevan.roulette.game;

import java.util.function.IntPredicate;

/**
 * A wagerable bet. {@link #payoutMultiplier()} is the net winnings per unit staked
 * (even-chance = 1:1, dozen = 2:1); the stake is returned on a win. The zeros (0 / 00)
 * are green and never "win" an even-chance, high/low or dozen bet.
 */
public enum BetType {

    RED("Red", 1, RouletteWheel::isRed),
    BLACK("Black", 1, RouletteWheel::isBlack),
    EVEN("Even", 1, n -> n != 0 && n % 2 == 0),
    ODD("Odd", 1, n -> n >= 1 && n <= 36 && n % 2 == 1),
    LOW("1-18", 1, n -> n >= 1 && n <= 18),
    HIGH("19-36", 1, n -> n >= 19 && n <= 36),
    DOZEN_1("1st 12 (1-12)", 2, n -> n >= 1 && n <= 12),
    DOZEN_2("2nd 12 (13-24)", 2, n -> n >= 13 && n <= 24),
    DOZEN_3("3rd 12 (25-36)", 2, n -> n >= 25 && n <= 36);

    private final String label;
    private final int payoutMultiplier;
    private final IntPredicate winRule;

    BetType(String label, int payoutMultiplier, IntPredicate winRule) {
        this.label = label;
        this.payoutMultiplier = payoutMultiplier;
        this.winRule = winRule;
    }

    public String label() {
        return label;
    }

    public int payoutMultiplier() {
        return payoutMultiplier;
    }

    /** Whether a ball landing on {@code number} settles this bet as a win. */
    public boolean wins(int number) {
        return winRule.test(number);
    }
}
