package com.zalnevan.roulette.game;

import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/** The double-zero wheel: 0-36 plus 00 (encoded as 37), 38 pockets. */
public final class RouletteWheel {

    /** Double-zero encoded as 37. Numbers 0-36 are 0-36; 37 is "00". */
    public static final int DOUBLE_ZERO = 37;

    public static final int POCKETS = DOUBLE_ZERO + 1; // 38

    /** Standard red numbers; every other non-zero number is black. */
    public static final Set<Integer> RED_NUMBERS = Set.of(
            1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36
    );

    private RouletteWheel() {}

    /** Uniform random spin: a number in [0, 37] (37 meaning 00), drawn from a single call. */
    public static int spin() {
        return ThreadLocalRandom.current().nextInt(POCKETS);
    }

    public static boolean isRed(int number) {
        return RED_NUMBERS.contains(number);
    }

    public static boolean isBlack(int number) {
        return number != 0 && number != DOUBLE_ZERO && !RED_NUMBERS.contains(number);
    }

    public static boolean isGreen(int number) {
        return number == 0 || number == DOUBLE_ZERO;
    }

    public static String colorName(int number) {
        return isGreen(number) ? "green" : (isRed(number) ? "red" : "black");
    }

    public static String display(int number) {
        return number == DOUBLE_ZERO ? "00" : String.valueOf(number);
    }
}
