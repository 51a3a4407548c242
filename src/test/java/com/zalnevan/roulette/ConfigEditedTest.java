/*
 * Starts the game on a config holding edited and out-of-range values, then checks that the edited
 * global cap limits roulette and crash bets and that invalid numbers are rewritten in the file as
 * clamped values. The last test also drives GambleConfig.load on a negative maxBet, an edited
 * maxBet and a file that does not parse. All tests share one Play and one config file, and the
 * last test rewrites that file.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnevan.roulette.config.GambleConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigEditedTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void start() throws Exception {
        // maxBet is 2,500 and maxBetRoulette 0, so roulette follows the global cap; the other
        // values lie outside the ranges the loader accepts.
        write("{\"maxBet\":2500,\"maxBetRoulette\":0,\"maxBetKeno\":-3,\"rouletteEvenMoneyPayout\":-4,"
                + "\"crashHouseEdge\":7,\"plinkoHouseEdge\":-1,\"blackjackWinPayout\":-1,\"plinkoFireworkMinMultiplier\":-2}");
        play = new Play(dir);
    }

    static void write(String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zalnevan.json"), json);
    }

    @Test
    void editedCapAndClampedPayoutTakeEffect() {
        // Three 1,000 chips are tried; the third would bring the total to 3,000, over 2,500.
        List<String> out = play.run("join Alex", "/roulette", "click 346 432", "click 614 432", "click 614 432", "click 620 468");
        assertTrue(out.contains("[Alex] <- StateSyncS2C[balance=8000, betIds=[44, 49], amounts=[1000, 1000]]"));
        assertEquals(2, Play.with(out, "balance=8000, betIds=[44, 49]").size(), "the third chip is over the cap of 2500");
        Matcher m = Pattern.compile("pocket=(\\d+), netWinnings=(-?\\d+)").matcher(Play.with(out, "SpinResultS2C").get(0));
        assertTrue(m.find());
        int pocket = Integer.parseInt(m.group(1));
        // With the even-money payout clamped to 0, on any pocket but 0 and 37 one of the two bets
        // wins yet pays nothing, so only the other 1,000 is lost; on 0 and 37 both bets lose.
        assertEquals(pocket == 0 || pocket == 37 ? -2000 : -1000, Long.parseLong(m.group(2)), "an even-money win pays 0:1");
    }

    @Test
    void openingStakeStaysUnderTheCap() {
        List<String> out = play.run("join Cara", "as Cara", "place zalnevan:crash_table 5 64 0", "use 5 64 0");
        // The crash table opens at 2,500 instead of 10,000 because the edited cap binds.
        assertEquals(2500, Play.num(Play.with(out, "[Cara] <- StateS2C").get(0), "bet"));
    }

    @Test
    void outOfRangeValuesAreClamped() throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(dir.resolve("config/zalnevan.json"))).getAsJsonObject();
        assertEquals(0, json.get("maxBetRoulette").getAsLong(), "a per-game cap of 0 is kept, to follow maxBet");
        // As clamped in the file: the negative keno cap stays, the negative payout and house edges
        // become 0, an edge of 7 becomes 0.9, and a firework multiplier of -2 becomes 10.
        assertEquals(-3, json.get("maxBetKeno").getAsLong());
        assertEquals(0, json.get("rouletteEvenMoneyPayout").getAsInt());
        assertEquals(0.9, json.get("crashHouseEdge").getAsDouble());
        assertEquals(0.0, json.get("plinkoHouseEdge").getAsDouble());
        assertEquals(0.0, json.get("blackjackWinPayout").getAsDouble());
        assertEquals(10.0, json.get("plinkoFireworkMinMultiplier").getAsDouble());

        write("{\"maxBet\":-1,\"maxBetCrash\":700,\"kenoHouseEdge\":0.5}");
        // A negative maxBet falls back to 5,000,000, and poker, left unset, follows it.
        GambleConfig cfg = GambleConfig.load();
        assertEquals(5_000_000L, cfg.maxBet);
        assertEquals(5_000_000L, cfg.maxBetPoker);
        assertEquals(700, cfg.maxBetCrash);
        assertEquals(0.5, cfg.kenoHouseEdge);

        // The loader has rewritten the file in a spaced format, so this literal replacement is
        // what edits maxBet; had it not matched, the assertion below would fail.
        write(Files.readString(dir.resolve("config/zalnevan.json")).replace("\"maxBet\": 5000000", "\"maxBet\": 9000"));
        assertEquals(9000, GambleConfig.load().maxBetPoker, "an edited maxBet reaches the games left at 0");
        write("{\"maxBet\": 9000,");
        // A file that does not parse gives the default maxBet.
        assertEquals(5_000_000L, GambleConfig.load().maxBet);
        assertEquals("{\"maxBet\": 9000,", Files.readString(dir.resolve("config/zalnevan.json")), "a broken file is left as it is");
    }
}
