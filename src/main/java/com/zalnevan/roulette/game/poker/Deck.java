package com.zalnevan.roulette.game.poker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** A standard 52-card deck, shuffled once with the given generator and dealt from the top. */
public final class Deck {

    private final List<Card> cards = new ArrayList<>(52);
    private int next = 0;

    public Deck(Random random) {
        for (int i = 0; i < 52; i++) cards.add(Card.fromIndex(i));
        Collections.shuffle(cards, random);
    }

    /** The next card; a single hand never uses all 52. */
    public Card deal() {
        return cards.get(next++);
    }
}
