/*
 * Checks that /roulette sends a modded player a state sync packet, while a player joined as
 * vanilla gets a chest menu driven by slot clicks. The menu settles a spin into the chat message
 * and the balance slot. It refuses the spin when no bet is picked or when the wager exceeds the
 * balance.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RouletteCommandTest {
    @TempDir static Path dir;

    @Test
    void modClientGetsScreenVanillaClientGetsChestGui() {
        Play play = new Play(dir);
        List<String> out = play.run("join Ann", "join Bob vanilla", "/roulette");
        // Only Ann gets a packet, and her sync shows the 10000 starting balance and no bets.
        assertEquals(List.of("[Ann] <- StateSyncS2C[balance=10000, betIds=[], amounts=[]]"), with(out, "<-"));
        out = play.run("as Bob", "/roulette", "slot 16", "slot 12", "slot 19", "slot 49", "gui");
        // Bob's whole chest session exchanges no packets.
        assertTrue(with(out, "<-").isEmpty());
        Matcher m = Pattern.compile("\\[Bob] \\[Roulette] Ball landed on (\\d+) \\((\\w+)\\)\\. You (WON|lost) 1090").matcher(String.join("\n", out));
        assertTrue(m.find(), out.toString());
        boolean won = m.group(3).equals("WON");
        // The result line ties the win to the colour: Bob wins exactly when the ball lands red.
        assertEquals(won, m.group(2).equals("red"));
        // The balance slot shows the 10000 start moved by the 1090 wager: 11090 after a win, 8910
        // after a loss.
        assertEquals(1, with(out, "slot 2: Your balance | " + (won ? 11090 : 8910) + " ").size(), out.toString());
    }

    @Test
    void chestGuiRefusesSpinWithoutBetOrFunds() {
        Play play = new Play(dir);
        List<String> lines = new ArrayList<>(List.of("join Cy vanilla", "as Cy", "/roulette", "slot 49", "slot 10", "gui"));
        lines.addAll(Collections.nCopies(10, "slot 16"));
        lines.addAll(List.of("slot 19", "slot 49", "gui"));
        List<String> out = play.run(lines.toArray(String[]::new));
        // The first spin click, before any bet, gets the first refusal. The second, after the
        // wager has been raised, gets the second.
        assertEquals(List.of("[Cy] [Roulette] Pick a bet first!", "[Cy] [Roulette] You can't afford that bet."), with(out, "[Cy]"));
        assertEquals(1, with(out, "slot 13: Wager: 1 |").size());
        // Ten more clicks take the shown wager from 1 to 10001, one above the 10000 balance, which
        // is why that spin is refused.
        assertEquals(1, with(out, "slot 13: Wager: 10001 |").size());
        // Neither refused spin touches the balance, which is shown as 10000 both times.
        assertEquals(2, with(out, "slot 2: Your balance | 10000 ").size());
    }
}
