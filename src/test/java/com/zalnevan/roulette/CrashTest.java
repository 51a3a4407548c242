/*
 * Plays crash rounds by clicks and checks each settled round against its bet, cash-out point and
 * crash point, using the states Alex receives. The first test plays manual rounds and then auto
 * cash-out rounds, then replays the collected states in order and carries the balance from one
 * state to the next. The second test installs a security provider that makes the table's random
 * source give fixed bytes, so that the crash point equals the auto target. run collects only
 * Alex's states into out, which last reads.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.num;
import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Crash capped at 25,000 a round, with a 25% edge so that rounds crash often. Screen origin (290,100). */
class CrashTest {
    @TempDir static Path dir;
    static final String GO = "click 480 373", AUTO = "click 356 166", PLUS = "click 532 129";
    final List<String> out = new ArrayList<>();
    Play play;

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetCrash\":25000,\"crashHouseEdge\":0.25}");
    }

    @Test
    void aRoundPaysItsCashOutMultiplierAndACrashKeepsTheBet() {
        play = new Play(dir);
        run("join Alex", "op Alex", "/cobblebet add 990000", "place zalnevan:crash_table 2 64 0", "use 2 64 0", PLUS, PLUS);
        assertEquals(List.of(10000L, 25000L, 25000L), out.stream().map(s -> num(s, "bet")).toList());
        for (int round = 0; round < 4; round++) {
            // GO starts a round; after a short wait, a round still running (phase 1) is cashed out
            // by a second GO.
            run(GO, "wait 100");
            if (num(last(), "phase") == 1) run(GO);
        }
        // AUTO sets an auto cash-out target, which the replay below expects at 150 hundredths
        // (1.50x).
        run(AUTO);
        for (int round = 0; round < 3; round++) {
            run(GO);
            // Up to 7 waits for the auto cash-out or the crash to end the round.
            for (int wait = 0; wait < 7 && num(last(), "phase") == 1; wait++) run("wait 500");
        }

        long before = 0;
        String running = null;
        for (String s : out) {
            long bet = num(s, "bet"), cash = num(s, "cashHundredths"), crash = num(s, "crashHundredths"), net = num(s, "lastWin");
            if (num(s, "phase") == 1) {
                // A running state has already taken the 25,000 stake from the balance before the
                // round.
                assertEquals(before - 25000, num(s, "balance"), s);
                running = s;
                continue;
            }
            if (running != null) {
                assertEquals(num(running, "roundId"), num(s, "roundId"));
                assertEquals(before + net, num(s, "balance"), s);
                // With the 1.50x target, a round cashes out at exactly 150 if it crashes above
                // that and not otherwise; in manual rounds a crash at 1.10x or later leaves the
                // second GO time to cash out.
                if (num(running, "autoHundredths") == 150) assertEquals(crash > 150, cash == 150, s);
                else if (crash >= 110) assertTrue(cash > 0, s);
                if (cash == 0) assertEquals(-bet, net, s);
                else {
                    assertTrue(cash < crash, s);
                    // A cash-out pays the bet times the multiplier: 25,000 at 180 hundredths gives
                    // 45,000, a net of 20,000.
                    assertEquals(bet * cash / 100 - bet, net, s);
                }
                running = null;
            }
            before = num(s, "balance");
        }
        assertEquals(2, num(last(), "phase"));
        // Four manual and three auto rounds end at round 7.
        assertEquals(7, num(last(), "roundId"));
    }

    @Test
    void aRoundCrashesWhenTheAutoTargetEqualsTheCrashPoint() {
        play = new Play(dir);
        run("join Alex", "op Alex", "/cobblebet add 990000", "place zalnevan:crash_table 4 64 0");
        // The table opened now rolls from bytes of 0x80: u = 0.50196..., so every crash point is 0.75 / (1 - u) = 1.50x.
        Security.insertProviderAt(new Provider("Fixed", "1", "0x80 bytes") {{
            putService(new Service(this, "SecureRandom", "Fixed", "", null, null) {
                @Override public Object newInstance(Object parameter) {
                    return new SecureRandomSpi() {
                        @Override protected void engineSetSeed(byte[] seed) {}
                        @Override protected void engineNextBytes(byte[] bytes) { Arrays.fill(bytes, (byte) 0x80); }
                        @Override protected byte[] engineGenerateSeed(int n) { return new byte[n]; }
                    };
                }
            });
        }}, 1);
        try {
            run("use 4 64 0");
        } finally {
            Security.removeProvider("Fixed");
        }
        run(AUTO, GO);
        for (int wait = 0; wait < 10 && num(last(), "phase") == 1; wait++) run("wait 500");
        // The crash point equals the target, and a target equal to the crash point does not cash
        // out, so the opening bet of 10,000 is lost.
        assertEquals(List.of(2L, 150L, 150L, 0L, -10000L),
                List.of("phase", "autoHundredths", "crashHundredths", "cashHundredths", "lastWin").stream().map(n -> num(last(), n)).toList());
    }

    /**
     * Keeps only Alex's states, in order, across all calls.
     */
    void run(String... lines) { out.addAll(with(play.run(lines), "[Alex] <- StateS2C")); }

    String last() { return out.get(out.size() - 1); }
}
