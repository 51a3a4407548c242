/*
 * Checks poker hand scoring through a compact card notation. Scores rise with hand category, and
 * the best five of up to seven cards count. Kickers break ties while suits do not. The ace-low
 * straight ranks lowest without wrapping around. A deck shuffled from a seeded Random deals all 52
 * cards once, in an order fixed by the seed.
 */
package com.zalnevan.roulette.game.poker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PokerHandTest {
    static long score(String hand) {
        // Rank is the character's index in the lookup string, so '2' is 2 and 'A' is 14, and suit
        // is its index in SHDC: "TS" becomes Card(10, 0).
        return PokerHand.evaluate(Arrays.stream(hand.split(" "))
                .map(c -> new Card("..23456789TJQKA".indexOf(c.charAt(0)), "SHDC".indexOf(c.charAt(1)))).toList());
    }

    static String name(String hand) { return PokerHand.categoryName(score(hand)); }

    @Test
    void eachCategoryBeatsTheOneBelowAndSevenCardsPlayTheBestFive() {
        // One hand per category in rising order, high card through straight flush, each checked
        // against CATEGORY at the same index.
        String[] hands = {"2S 5H 9D JC KS", "4S 4H 9D JC KS", "4S 4H 9D 9C KS", "4S 4H 4D JC KS", "5S 6H 7D 8C 9S",
                "2H 5H 9H JH KH", "4S 4H 4D KC KS", "4S 4H 4D 4C KS", "5H 6H 7H 8H 9H"};
        for (int i = 0; i < hands.length; i++) {
            assertEquals(PokerHand.CATEGORY[i], name(hands[i]));
            if (i > 0) assertTrue(score(hands[i]) > score(hands[i - 1]), hands[i]);
        }
        assertTrue(score("AS KD QC JS 9H") < score("2S 2H 3D 4C 5H"), "any pair beats any high card");
        // Adding 9H and 3C changes nothing, because the full house is still the best five.
        assertEquals(score("2S 2H 2D KC KS"), score("2S 2H 2D KC KS 9H 3C"));
        assertEquals("Flush", name("5H 6S 7H 8H 9D 2H KH"));
        // A hand of four cards scores 0.
        assertEquals(0, score("AS AH AD KC"));
    }

    @Test
    void theWheelIsTheLowestStraightAndDoesNotWrapAround() {
        assertEquals("Straight", name("AS 2H 3D 4C 5S"));
        // Ace-to-five ranks below six-high, and ace-high ranks above king-high.
        assertTrue(score("AS 2H 3D 4C 5S") < score("2S 3H 4D 5C 6S"));
        assertTrue(score("TS JH QD KC AS") > score("9S TH JD QC KS"));
        assertEquals("Straight Flush", name("AH 2H 3H 4H 5H"));
        assertTrue(score("AH 2H 3H 4H 5H") < score("2S 3S 4S 5S 6S"));
        // Q K A 2 3 does not wrap into a straight.
        assertEquals("High Card", name("QS KH AD 2C 3S"));
    }

    @Test
    void kickersDecideAndSuitsTie() {
        // Kickers are compared in order down to the last card, where 3 beats 2.
        assertTrue(score("AS KH 9D 7C 3S") > score("AD KC 9S 7H 2S"));
        assertTrue(score("KS KH AD 7C 3S") > score("KD KC AS 7H 2D"));
        assertTrue(score("KS KH 5D 5C 3S") > score("KD KC 5S 5H 2D"));
        assertTrue(score("KS KH 2D 2C 3S") > score("QD QC JS JH AD"));
        assertTrue(score("7S 7H 7D AC 3S") > score("7S 7H 7D KC QS"));
        // A full house compares the triple before the pair, so threes over twos beat twos over
        // aces.
        assertTrue(score("3S 3H 3D 2C 2S") > score("2S 2H 2D AC AS"));
        assertTrue(score("4S 4H 4D 4C AS") > score("4S 4H 4D 4C KS"));
        assertTrue(score("AH QH 9H 7H 3H") > score("AS QS 9S 6S 5S"));
        assertEquals(score("AS KH 9D 7C 3S"), score("AH KD 9C 7S 3H"));
        // Six cards holding three pairs play K K 8 8 2, which ties the five-card two pair.
        assertEquals(score("8S 8H KD KC 2S"), score("8D 8C KS KH 2H 2D"));
    }

    @Test
    void aDeckDealsEachCardOnceInTheOrderItsSeedGives() {
        Deck deck = new Deck(new Random(7)), same = new Deck(new Random(7)), other = new Deck(new Random(8));
        List<Card> order = new ArrayList<>(), otherOrder = new ArrayList<>();
        Set<Integer> indices = new HashSet<>();
        for (int i = 0; i < 52; i++) {
            Card c = deck.deal();
            // The same seed gives the same deal order, card by card.
            assertEquals(c, same.deal());
            order.add(c);
            otherOrder.add(other.deal());
            indices.add(c.index());
        }
        assertEquals(52, indices.size());
        assertTrue(indices.stream().allMatch(i -> i >= 0 && i < 52));
        // Seed 8 must give a different order.
        assertNotEquals(order, otherOrder);
    }
}
