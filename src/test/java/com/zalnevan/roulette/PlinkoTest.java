/*
 * Sets rows, risk and bet on the plinko table, then drops twelve balls and checks each result
 * against the multiplier list from the last state. The bucket must equal the number of set bits in
 * the path, which uses at most 8 bits, and the multiplier must be that bucket's entry. The net and
 * the running balance must follow from a 25,000 stake.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.field;
import static com.zalnevan.roulette.Play.num;
import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plinko capped at 25,000 a ball. Screen origin (280,77). */
class PlinkoTest {
    @TempDir static Path dir;
    static final String DROP = "click 342 100", PLUS = "click 522 106", ROWS = "click 380 131", RISK = "click 580 131";

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), "{\"maxBetPlinko\":25000}");
    }

    @Test
    void eachBallPaysTheMultiplierOfTheBucketItLandsIn() {
        Play play = new Play(dir);
        List<String> states = with(play.run("join Alex", "op Alex", "/cobblebet add 990000", "place zalnevan:plinko_table 2 64 0", "use 2 64 0",
                ROWS, RISK, PLUS, PLUS), "<- StateS2C");
        // ROWS takes 16 rows to 8, RISK takes 1 to 2, and the two PLUS clicks stop at the 25,000
        // cap.
        assertEquals(List.of("16 1 10000", "8 1 10000", "8 2 10000", "8 2 25000", "8 2 25000"),
                states.stream().map(s -> num(s, "rows") + " " + num(s, "risk") + " " + num(s, "bet")).toList());
        String[] mults = field(states.get(4), "multsHundredths").replaceAll("[\\[\\] ]", "").split(",");
        // 8 rows give 9 buckets.
        assertEquals(9, mults.length);
        long balance = 1_000_000;
        // 7 balls in 16 land on 0.29x, which pays 7,250 (25,000 x 0.29 in doubles floors to 7,249).
        List<String> drops = with(play.run(Collections.nCopies(12, DROP).toArray(String[]::new)), "<- DropResultS2C");
        assertEquals(12, drops.size());
        for (String d : drops) {
            int path = (int) num(d, "pathBits"), bucket = (int) num(d, "bucket");
            // Each bit is one row's bounce, so only the low 8 bits may be set, and the count of 1s
            // is the bucket: a path of 0b10110010 lands in bucket 4.
            assertEquals(0, path >> 8, d);
            assertEquals(Integer.bitCount(path), bucket, d);
            // 25,000 at 150 hundredths pays 37,500, a net of 12,500.
            long mult = num(d, "multHundredths"), net = 25000 * mult / 100 - 25000;
            assertEquals(Long.parseLong(mults[bucket]), mult, d);
            assertEquals(net, num(d, "net"), d);
            assertEquals(balance += net, num(d, "balance"), d);
        }
    }
}
