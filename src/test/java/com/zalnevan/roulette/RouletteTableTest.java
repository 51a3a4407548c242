/*
 * Runs roulette table sessions through Play with payouts configured below the fair odds and checks
 * the outcomes. These cover the dealer villager spawned for a table, chips staked and taken back
 * with balance syncs, and a second player who is refused or allowed to watch. They also cover spin
 * settlement against the configured multipliers, refunds when a session closes, fireworks after a
 * win and a HUD tip in the rendered frame. Helpers turn bet spot ids and chip indexes into screen
 * clicks and reduce sync and entity output lines to comparable values. Tests share the temporary
 * directory and its config, and those that start a Play each use their own table position.
 */
package com.zalnevan.roulette;

import static com.zalnevan.roulette.Play.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalnevan.roulette.game.BetSpot;
import com.zalnevan.roulette.game.BetSpots;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Payouts configured as straight 30, column/dozen 5, even money 3. Screen origin (270,35), board at (288,301). */
class RouletteTableTest {
    @TempDir static Path dir;
    static final String SPIN = "click 622 468", CLEAR = "click 622 493";

    @BeforeAll
    static void configure() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // These replace the fair 35, 2 and 1 multipliers. A winning straight then returns 31
        // stakes, a column or dozen 6 and an even-money bet 4.
        Files.writeString(dir.resolve("config/zalnevan.json"),
                "{\"rouletteStraightPayout\":30,\"rouletteColumnDozenPayout\":5,\"rouletteEvenMoneyPayout\":3}");
    }

    /**
     * Adds the board origin (288,301) to the spot's board-relative centre and rounds, so a centre
     * of (10.4, 20.6) gives "click 298 322".
     */
    static String bet(int id) {
        BetSpot s = BetSpots.byId(id);
        return "click " + Math.round(288 + s.centerX()) + " " + Math.round(301 + s.centerY());
    }

    /**
     * Chips sit in a row at y 467, every 36 pixels from x 300, so chip(2) is "click 372 467".
     */
    static String chip(int i) { return "click " + (300 + 36 * i) + " 467"; }

    /** Each state sync to the player as "balance ids amounts". */
    static List<String> syncs(List<String> out, String name) {
        // The regex keeps the three captured groups, and trim drops the spaces left when both
        // lists are empty. So "...balance=49000, betIds=[11], amounts=[1000]]" becomes "49000 11
        // 1000", and an empty sync becomes just "50000".
        return with(out, "[" + name + "] <- StateSync").stream()
                .map(l -> l.replaceAll(".*balance=(\\d+), betIds=\\[(.*)], amounts=\\[(.*)]]", "$1 $2 $3").trim()).toList();
    }

    /**
     * Takes the three coordinates after " at " on each rocket entity line, in the order the entity
     * listing gives them.
     */
    static List<double[]> rockets(List<String> out) {
        return with(out, "minecraft:firework_rocket at").stream()
                .map(l -> l.replaceAll(".* at (\\S+) (\\S+) (\\S+) .*", "$1 $2 $3").split(" "))
                .map(a -> new double[] {Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2])}).toList();
    }

    @Test
    void tableTakesChipsSettlesSpinsAndLetsOthersWatch() {
        Play play = new Play(dir);
        // Ann is made operator so she can add 40000, starting her at 50000. The script stakes 1000
        // on 11, takes it back with a right click, stakes on 0, clears, stakes on 0 again, then
        // closes and reopens.
        List<String> out = play.run("join Ann", "join Ben", "op Ann", "/cobblebet add 40000", "place zalnevan:roulette_table 2 64 0",
                "entities", "use 2 64 0", bet(11), bet(11) + " right", bet(0), CLEAR, bet(0), "close", "use 2 64 0");
        // The dealer stands at the table's block centre, offset one block in z, and is tagged with
        // the table's block position.
        assertEquals(List.of("minecraft:villager \"Roulette\" at 2.50 64.00 1.50 tags=[gp_dealer, gpd_2_64_0]"), with(out, "villager"));
        // There is one sync per step, and the final 50000 after reopening shows that closing
        // returned the 1000 still on 0.
        assertEquals(List.of("50000", "49000 11 1000", "50000", "49000 0 1000", "50000", "49000 0 1000", "50000"), syncs(out, "Ann"));

        // Ben's plain use is refused while Ann holds the table, but with sneak on he watches
        // instead.
        out = play.run("as Ben", "use 2 64 0", "sneak on", "use 2 64 0");
        assertEquals(List.of("[Ben] (action bar) That roulette table is already in use."), with(out, "[Ben] ("));
        // A watcher's sync carries his own balance together with the player's bets, here none.
        assertEquals(List.of("10000"), syncs(out, "Ben"));

        List<String> lines = new ArrayList<>(List.of("as Ann"));
        // Bet spot ids 0 to 40 plus 46 and 47 make 43 spots at 1000 each, so 43000 is staked.
        int[] ids = IntStream.concat(IntStream.rangeClosed(0, 40), IntStream.of(46, 47)).toArray();
        for (int id : ids) lines.add(bet(id));
        lines.add(SPIN);
        out = play.run(lines.toArray(String[]::new));
        String all = IntStream.of(ids).mapToObj(String::valueOf).collect(Collectors.joining(", "));
        // Ben, still watching, receives every bet id with 1000 each against his own 10000.
        assertTrue(syncs(out, "Ben").contains("10000 " + all + " " + "1000, ".repeat(42) + "1000"));
        Matcher m = Pattern.compile("\\[Ann] <- SpinResultS2C\\[pocket=(\\d+), netWinnings=(-?\\d+), balance=(\\d+)]").matcher(String.join("\n", out));
        assertTrue(m.find(), out.toString());
        int pocket = Integer.parseInt(m.group(1));
        long net = Long.parseLong(m.group(2));
        // the straight pays 30:1; on 1-36 one column pays 5:1 and red or black 3:1
        assertEquals(31_000 + (pocket >= 1 && pocket <= 36 ? 6_000 + 4_000 : 0) - 43_000, net);
        assertEquals(50_000 + net, Long.parseLong(m.group(3)));
        // Ben sees the same pocket with zero net, since watching stakes nothing.
        assertEquals(1, with(out, "[Ben] <- SpinResultS2C[pocket=" + pocket + ", netWinnings=0, balance=10000]").size());
        // After closing, Ann's reported balance matches the settled one.
        assertEquals(1, with(play.run("close", "/cobblebet balance"), "[Ann] Balance: " + (50_000 + net) + " ").size());
    }

    @Test
    void configuredPayoutsPerKind() {
        // The argument is the fair multiplier checked in BoardRulesTest (35 straight, 2 column or
        // dozen, 1 even money), and each maps to its configured value.
        assertEquals(30, ZalneVanRoulette.roulettePayout(35));
        assertEquals(5, ZalneVanRoulette.roulettePayout(2));
        assertEquals(3, ZalneVanRoulette.roulettePayout(1));
    }

    @Test
    void escrowRefundsOnlyTheStakeAndOnlyToTheOwner() {
        Play play = new Play(dir);
        // Dee stakes a 5000 chip on 5 and right-clicks with a 1000 chip to take 1000 back. She
        // then right-clicks with the next chip, which takes back only the 4000 still staked,
        // restakes 10000 and tries 6 with nothing left. Eve then watches, Dee unstakes, restakes
        // and closes, and Eve tries to watch again.
        List<String> out = play.run("join Dee", "join Eve", "place zalnevan:roulette_table 10 64 10", "use 10 64 10",
                chip(1), bet(5), chip(0), bet(5) + " right", chip(2), bet(5) + " right", bet(5), bet(6),
                "as Eve", "sneak on", "use 10 64 10", "close", "as Dee", bet(5) + " right", bet(5), "close", "/cobblebet balance",
                "as Eve", "use 10 64 10", "sneak off", "use 10 64 10");
        // The right click with the 10000 chip leaves Dee at 10000, not 16000, because the refund
        // stops at the stake. The bet on 6 with a zero balance leaves the state unchanged.
        assertEquals(List.of("10000", "5000 5 5000", "6000 5 4000", "10000", "0 5 10000", "0 5 10000", "0 5 10000", "10000", "0 5 10000"),
                syncs(out, "Dee"));
        // Eve's view pairs Dee's bet with Eve's own 10000, and her later sync is for her own empty
        // table.
        assertEquals(List.of("10000 5 10000", "10000"), syncs(out, "Eve"));
        // Closing returned Dee's 10000 stake to Dee alone.
        assertEquals(1, with(out, "[Dee] Balance: 10000 ").size());
        // Once Dee has closed, a sneaking use finds no session to watch, so the plain use after it
        // opens the table for Eve.
        assertEquals(List.of("[Eve] (action bar) No one is playing this roulette table to watch."), with(out, "[Eve] ("));
    }

    @Test
    void dealerOpensItsTableAndLeavesWithIt() {
        Play play = new Play(dir);
        // Placing a second table on the same block still leaves one dealer. Interacting at the
        // dealer's position opens the table just as using the block does.
        List<String> out = play.run("join Fay", "join Gus", "place zalnevan:roulette_table 14 64 0", "place zalnevan:roulette_table 14 64 0",
                "entities", "interact 14.5 64 1.5", bet(11), "as Gus", "interact 14.5 64 1.5", "sneak on", "interact 14.5 64 1.5");
        assertEquals(1, with(out, "villager \"Roulette\" at 14.50 64.00 1.50 tags=[gp_dealer, gpd_14_64_0]").size());
        assertEquals(List.of("10000", "9000 11 1000", "9000 11 1000"), syncs(out, "Fay"));
        assertEquals(List.of("[Gus] (action bar) That roulette table is already in use."), with(out, "[Gus] ("));
        assertEquals(List.of("10000 11 1000"), syncs(out, "Gus"));
        // Once both players have closed, breaking the table removes its dealer.
        assertTrue(with(play.run("close", "as Fay", "close", "break 14 64 0", "entities"), "villager").isEmpty());
    }

    @Test
    void fireworksRiseForAWinnerOnceTheWheelStops() {
        Play play = new Play(dir);
        // every pocket wins: a zero pays 30:1, a column 5:1
        play.run("join Cal", "place zalnevan:roulette_table 6 64 6", "use 6 64 6", bet(0), bet(37), bet(38), bet(39), bet(40), SPIN, "close");
        int ticks = 1;
        List<double[]> first;
        while ((first = rockets(play.run("entities"))).isEmpty() && ticks < 300) ticks++;
        // Rockets may appear only after the wheel stops, at least 140 polls after the spin.
        assertTrue(ticks >= 140, "launched " + ticks + " ticks after the spin");
        List<double[]> next = rockets(play.run("entities"));
        assertEquals(2, first.size());
        for (int i = 0; i < 2; i++) {
            // Each rocket starts within 0.75 of x 0 and z 0 and above y 65. One poll later it must
            // be higher, with rockets matched by list position.
            assertTrue(Math.abs(first.get(i)[0]) <= 0.75 && Math.abs(first.get(i)[2]) <= 0.75 && first.get(i)[1] > 65);
            assertTrue(next.get(i)[1] > first.get(i)[1]);
        }
    }

    /**
     * Counts pixels of exactly the ARGB value 0xFF55FFFF in rows 940 to 999 of the frame.
     */
    static int tipPixels(BufferedImage frame) {
        int n = 0;
        for (int y = 940; y < 1000; y++) for (int x = 0; x < frame.getWidth(); x++) if (frame.getRGB(x, y) == 0xFF55FFFF) n++;
        return n;
    }

    @Test
    void hudTipShowsWhileLookingAtATable() {
        Play play = new Play(dir);
        play.run("join Hal", "place zalnevan:roulette_table 4 64 -4", "look 9 64 9");
        // Looking away from the table draws none of these pixels, while looking at it must draw
        // over 100.
        assertEquals(0, tipPixels(play.game.frame("Hal")));
        play.run("look 4 64 -4");
        assertTrue(tipPixels(play.game.frame("Hal")) > 100);
    }
}
