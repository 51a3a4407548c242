/*
 * Scores a blackjack hand by counting aces as 11 and ranks 11 to 13 as 10; isBlackjack and isBust
 * both build on that total.
 */
package com.zalnevan.roulette.game.blackjack;

import com.zalnevan.roulette.game.poker.Card;

import java.util.List;

/** Blackjack hand helpers: totals with soft aces, blackjack and bust checks. */
public final class BlackjackGame {

    private BlackjackGame() {}

    public static int value(List<Card> cards) {
        int total = 0;
        int aces = 0;
        for (Card c : cards) {
            int r = c.rank();
            if (r == 14) { aces++; total += 11; }
            else if (r >= 11) total += 10;
            else total += r;
        }
        // Each step turns one ace from 11 into 1. For A, A, 9 the total of 31 drops to 21 after
        // one step.
        while (total > 21 && aces > 0) { total -= 10; aces--; }
        return total;
    }

    public static boolean isBlackjack(List<Card> cards) {
        return cards.size() == 2 && value(cards) == 21;
    }

    public static boolean isBust(List<Card> cards) {
        return value(cards) > 21;
    }
}
