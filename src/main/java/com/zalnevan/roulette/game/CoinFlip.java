package com.zalnevan.roulette.game;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Logic for the coin-flip minigame: a fair 50/50 flip; a win pays
 * {@link #PAYOUT_NUM}/{@link #PAYOUT_DEN} (1.95x) of the stake.
 */
public final class CoinFlip {

    public static final int HEADS = 0;
    public static final int TAILS = 1;

    /** Payout numerator/denominator: a win pays 195/100 = 1.95x the stake. */
    public static final int PAYOUT_NUM = 195;
    public static final int PAYOUT_DEN = 100;

    private CoinFlip() {}

    /** Uniform 50/50 coin: {@link #HEADS} or {@link #TAILS}. */
    public static int flip() {
        return ThreadLocalRandom.current().nextInt(2);
    }

    public static String name(int side) {
        return side == HEADS ? "Heads" : "Tails";
    }
}
