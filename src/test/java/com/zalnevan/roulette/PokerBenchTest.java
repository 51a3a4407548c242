/*
 * Checks that a poker bench seats one player: using it spawns a seat carrying Alex, Bob's use adds
 * no second seat, and the seat is gone after Alex sneaks and after the bench is broken.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PokerBenchTest {
    @TempDir Path dir;

    @Test
    void aBenchSeatsOnePlayerUntilTheyStandOrItBreaks() {
        Play play = new Play(dir);
        String seated = "zalnevan:seat at 3.50 64.55 0.50 tags=[] passengers=[Alex]";
        List<String> out = play.run("join Alex", "join Bob", "place zalnevan:poker_bench 3 64 0", "use 3 64 0", "entities",
                "as Bob", "use 3 64 0", "entities");
        // Both entity listings show the one seat, still carrying Alex.
        assertEquals(List.of(seated, seated), with(out, "zalnevan:seat"));
        out = play.run("as Alex", "sneak on", "entities", "sneak off", "use 3 64 0", "entities", "break 3 64 0", "entities");
        assertEquals(List.of(seated), with(out, "zalnevan:seat"), "the seat goes when Alex stands and when the bench breaks");
    }
}
