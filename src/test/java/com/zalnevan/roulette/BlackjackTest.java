/*
 * Plays blackjack hands through scripted clicks until a double-down, a hit and a double-or-nothing
 * gamble have each happened, and checks every settled state against a payout recomputed from the
 * shown cards. The test keeps its own expected balance: dealt checks the up-front stake and the
 * hidden hole card, act returns the newest state Alex received, and settled derives the net from
 * the player and dealer values and returns the new balance for the next hand. At the end the
 * tracked balance must match what the balance command prints.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.field;
import static com.zalnevan.roulette.Play.num;
import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Blackjack capped at 25,000 a hand. Screen origin (290,100). */
class BlackjackTest {
    @TempDir static Path dir;
    static final String PLUS = "click 532 129", DEAL = "click 606 293", HIT = "click 606 319", STAND = "click 606 345", DOUBLE = "click 606 371";
    Play play;

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetBlackjack\":25000}");
    }

    @Test
    void handsSettleByTheCardsWithDoubleDownAndDoubleOrNothing() {
        play = new Play(dir);
        List<String> out = play.run("join Alex", "op Alex", "/cobblebet add 990000", "place zalnevan:blackjack_table 2 64 0", "use 2 64 0", PLUS, PLUS);
        // The three states are the opening bet of 10,000 and then the two PLUS clicks, both held
        // at the 25,000 cap from the config.
        assertEquals(List.of(10000L, 25000L, 25000L), with(out, "<- StateS2C").stream().map(s -> num(s, "bet")).toList());
        long balance = 1_000_000;
        boolean doubled = false, hit = false, gambled = false;
        // The loop stops once all three actions have been seen; 40 hands only bound it, and the
        // assertTrue after the loop fails if chance never offered them.
        for (int hand = 0; hand < 40 && !(doubled && hit && gambled); hand++) {
            long stake = 25000;
            String s = dealt(DEAL, balance, stake);
            // Phase 1 means the hand still waits for a decision; a hand dealt in any other phase
            // goes straight to settled, which requires phase 2.
            if (num(s, "phase") == 1) {
                if (!doubled) {
                    s = act(DOUBLE);
                    // A double-down doubles the stake that is settled and deals exactly one more
                    // card, so the player holds 3.
                    stake *= 2;
                    doubled = true;
                    assertEquals(3, count(s, "player"), s);
                } else if (!hit) {
                    s = act(HIT);
                    hit = true;
                    // Stand only if the hit neither bust nor otherwise ended the hand.
                    if (num(s, "phase") == 1) s = act(STAND);
                } else s = act(STAND);
            }
            balance = settled(s, balance, stake);
            // Double-or-nothing stakes the last win and is started with the DOUBLE click, so its
            // settlement uses that win as the stake.
            if (!gambled && field(s, "canGamble").equals("true")) {
                long won = num(s, "lastWin");
                s = dealt(DOUBLE, balance, won);
                if (num(s, "phase") == 1) s = act(STAND);
                balance = settled(s, balance, won);
                gambled = true;
            }
        }
        assertTrue(doubled && hit && gambled);
        assertEquals(1, with(play.run("/cobblebet balance"), "Balance: " + balance + " ").size());
    }

    /**
     * One click can send several states; only the newest one Alex received is returned.
     */
    String act(String click) {
        List<String> states = with(play.run(click), "[Alex] <- StateS2C");
        return states.get(states.size() - 1);
    }

    /** A new hand stakes its bet up front and hides the dealer's hole card. */
    String dealt(String click, long balance, long stake) {
        String s = act(click);
        if (num(s, "phase") == 1) {
            assertEquals(balance - stake, num(s, "balance"), s);
            // A card of -1 is face down, so the dealer's last card must be hidden while the hand
            // is open.
            assertTrue(field(s, "dealer").endsWith(", -1]"), s);
        }
        return s;
    }

    /**
     * Counts the comma-separated entries of a hand field: [3, 10, 5] gives 3.
     */
    static int count(String s, String hand) { return field(s, hand).split(",").length; }

    /** The settled hand paid what its cards earn; the dealer drew to 17 unless the hand was over before. */
    static long settled(String s, long before, long stake) {
        assertEquals(2, num(s, "phase"), s);
        assertFalse(field(s, "dealer").contains("-1"), s);
        long pv = num(s, "playerValue"), dv = num(s, "dealerValue");
        // A blackjack is 21 in exactly two cards.
        boolean pbj = pv == 21 && count(s, "player") == 2, dbj = dv == 21 && count(s, "dealer") == 2;
        // The dealer must have drawn to 17 only when the player has not bust and neither side has
        // a blackjack.
        if (pv <= 21 && !pbj && !dbj) assertTrue(dv >= 17, s);
        // A bust loses the stake, two blackjacks push, a player blackjack pays 3:2 (25,000 gives
        // 37,500), a dealer blackjack loses, and otherwise a dealer bust or higher total wins even
        // money and a tie pushes.
        long net = pv > 21 ? -stake : pbj && dbj ? 0 : pbj ? stake * 3 / 2 : dbj ? -stake
                : dv > 21 || pv > dv ? stake : pv == dv ? 0 : -stake;
        assertEquals(net, num(s, "lastWin"), s);
        assertEquals(before + net, num(s, "balance"), s);
        return before + net;
    }
}
