/*
 * Checks that a first start with no config file writes one holding the default caps and payouts
 * and a _readme entry, with maxBetRoulette at 0 so that roulette follows maxBet.
 */
package com.zalnevan.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir static Path dir;

    @Test
    void firstStartWritesDefaults() throws Exception {
        new Play(dir).run("join Alex", "/cobblebet balance");
        JsonObject json = JsonParser.parseString(Files.readString(dir.resolve("config/zalnevan.json"))).getAsJsonObject();
        assertEquals(5_000_000L, json.get("maxBet").getAsLong());
        assertEquals(0, json.get("maxBetRoulette").getAsLong());
        assertEquals(35, json.get("rouletteStraightPayout").getAsInt());
        assertTrue(json.has("_readme"));
    }
}
