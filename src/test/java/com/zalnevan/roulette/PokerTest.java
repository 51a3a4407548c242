/*
 * Plays hold'em at a circle table by clicks and checks what each player is shown, the stacks after
 * a hand, and the balances after cashing out and leaving. Each player has 10,000 plus the 30,000
 * added, and a buy-in moves money from balance to stack up to the 30,000 cap. last picks the
 * newest line a player was sent.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hold'em with stacks capped at 30,000. Screen origin (260,142); blinds 1k/2k, seat 0 deals first. */
class PokerTest {
    @TempDir static Path dir;
    static final String BUY = "click 330 383", CASH = "click 437 383", DEAL = "click 530 383", LEAVE = "click 632 383",
            FOLD = "click 305 361", CALL = "click 391 361", PLUS = "click 532 361", RAISE = "click 577 361";
    /**
     * A spectator sees all 16 hole card slots as -1, hidden.
     */
    static final String HIDDEN = "hole=[" + "-1, ".repeat(15) + "-1]";

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetPoker\":30000}");
    }

    static String last(List<String> out, String prefix) {
        List<String> l = with(out, prefix);
        return l.get(l.size() - 1);
    }

    @Test
    void twoSeatsPlayAHandOutWhileAThirdWatches() {
        Play play = new Play(dir);
        List<String> out = play.run("join Alex", "join Bob", "join Cat", "op Alex", "op Bob", "/cobblebet add 30000", "as Bob",
                "/cobblebet add 30000", "as Alex", "place zalnevan:circle_table 2 64 0", "use 2 64 0", BUY, "as Bob", "use 2 64 0", BUY,
                "as Cat", "sneak on", "use 2 64 0", "as Alex", DEAL, CASH, BUY, PLUS, RAISE, "as Bob", CALL, CALL, "as Alex", CALL, "as Bob", CALL,
                "as Alex", CALL, "as Bob", RAISE, "as Alex", FOLD);
        // During phase 1 Alex sees his own two hole cards and no one else's.
        assertTrue(with(out, "[Alex] <- ").stream().anyMatch(l -> l.matches(".*hole=\\[\\d+, \\d+, -1, -1, .*phase=1.*")), "own cards only");
        // Alex's 6,000 against Bob's 2,000 blind leaves Bob 4,000 to call, and a raise must reach
        // 6,000 + 4,000 = 10,000.
        assertTrue(with(out, "[Bob] <- ").stream().anyMatch(l -> l.contains("bets=[6000, 2000, 0") && l.contains("callAmount=4000, minRaiseTo=10000")));
        // Cat, not seated, sees every hole card hidden and no seat (-1).
        assertTrue(with(out, "[Cat] <- ").stream().allMatch(l -> l.contains(HIDDEN) && l.contains("mySeat=-1")));
        for (String who : List.of("Alex", "Bob", "Cat"))
            assertTrue(last(out, "[" + who + "] <- ").contains("stacks=[14000, 26000, 0, 0, 0, 0, 0, 0]"), out.toString());
        assertTrue(last(out, "[Cat] <- ").endsWith("pot=14000, toAct=-1, button=0, phase=5, mySeat=-1, callAmount=0, minRaiseTo=4000, balance=10000, message=Everyone folded.]"));

        out = play.run(CASH);
        // Cashing out between hands empties Alex's stack but keeps seat 0.
        assertTrue(last(out, "[Alex] <- ").contains("stacks=[0, 26000, 0, 0, 0, 0, 0, 0]") && last(out, "[Alex] <- ").contains("mySeat=0"), "cash out between hands keeps the seat");
        int alexBadge = 0;   // seat 0 (folded) at the bottom: design (220,184) + origin (260,142), 2 px a GUI px
        java.awt.image.BufferedImage cat = play.game.frame("Cat");
        for (int y = 630; y < 675; y++) for (int x = 935; x < 985; x++) if (cat.getRGB(x, y) == 0xFF2A2536) alexBadge++;
        assertTrue(alexBadge > 200, "spectator sees seat 0: " + alexBadge);

        out = play.run(LEAVE, "/cobblebet balance", "as Bob", LEAVE, "/cobblebet balance");
        // Over the hand Alex lost 6,000 to Bob: 40,000 each became 34,000 and 46,000.
        assertEquals(1, with(out, "[Alex] Balance: 34000").size());
        assertEquals(1, with(out, "[Bob] Balance: 46000").size());
        play.game.stop();
    }

    @Test
    void buyInsStopAtTheCapAndLeavingMidHandFoldsAndCashesOut() {
        Play play = new Play(dir);
        List<String> out = play.run("join Dan", "join Eve", "op Dan", "op Eve", "/cobblebet add 30000", "as Eve", "/cobblebet add 30000",
                "as Dan", "place zalnevan:circle_table 6 64 0", "use 6 64 0", BUY, BUY, BUY);
        // Three BUYs stop at the 30,000 cap, leaving 10,000 of Dan's 40,000 as balance.
        assertTrue(last(out, "[Dan] <- ").contains("stacks=[30000, 0,"));
        assertTrue(last(out, "[Dan] <- ").contains("balance=10000,"));
        // Closing the screen mid-hand folds Dan and cashes out his stack.
        out = play.run(CASH, BUY, "as Eve", "use 6 64 0", BUY, "as Dan", DEAL, "close", "/cobblebet balance");
        assertEquals(1, with(out, "[Dan] Balance: 39000").size(), "cashed out 40,000 - 20,000 + 19,000 after the small blind");
        // Eve takes Dan's 1,000 small blind, so her 20,000 buy-in becomes 21,000.
        assertTrue(last(out, "[Eve] <- ").contains("stacks=[0, 21000, 0,"));
        assertTrue(last(out, "[Eve] <- ").endsWith("message=Everyone folded.]"));
    }
}
