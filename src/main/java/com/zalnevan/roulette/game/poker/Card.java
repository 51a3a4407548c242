package com.zalnevan.roulette.game.poker;

/**
 * A playing card. Ranks 2..14 (14 = Ace) and suits 0..3 (♠ ♥ ♦ ♣).
 * Index 0..51 = (rank-2)*4 + suit, so every card has a stable integer identity.
 */
public record Card(int rank, int suit) {

    private static final String RANK_CHARS = "..23456789TJQKA";
    private static final char[] SUIT_CHARS = {'S', 'H', 'D', 'C'};

    /** Stable 0..51 index. */
    public int index() {
        return (rank - 2) * 4 + suit;
    }

    public static Card fromIndex(int idx) {
        return new Card(idx / 4 + 2, idx % 4);
    }

    public boolean isRed() {
        return suit == 1 || suit == 2;
    }

    /** e.g. "AS", "TH" — compact card display. */
    public String shortName() {
        return "" + RANK_CHARS.charAt(rank) + SUIT_CHARS[suit];
    }
}
