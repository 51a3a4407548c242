/*
 * Checks StatsManager's category handling: each listed alias, in any letter case shown, must map
 * to its canonical category, while an unknown word or null gives null. Then, for every category,
 * the comparator must order two GambleStats by the same sign as the difference of their shown
 * values.
 */
package com.zalnevan.roulette.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

class StatsCategoriesTest {
    @Test
    void aliasesMapToCategoriesRankedByTheirShownValue() {
        Map<String, String> aliases = Map.ofEntries(Map.entry("gained", "gained"), Map.entry("Gain", "gained"),
                Map.entry("won", "gained"), Map.entry("lost", "lost"), Map.entry("loss", "lost"), Map.entry("LOSE", "lost"),
                Map.entry("profit", "profit"), Map.entry("net", "profit"), Map.entry("wagered", "wagered"),
                Map.entry("wager", "wagered"), Map.entry("bet", "wagered"), Map.entry("wins", "wins"), Map.entry("win", "wins"));
        aliases.forEach((alias, canon) -> assertEquals(canon, StatsManager.canonicalCategory(alias), alias));
        // "losses" begins with the alias "loss" yet must give null, so lookup is not by prefix.
        assertNull(StatsManager.canonicalCategory("losses"));
        assertNull(StatsManager.canonicalCategory(null));

        GambleStats a = stats(900, 100, 5000, 7);
        // Profit is gained minus lost, so 900 - 100 = 800.
        Map<String, Long> shown = Map.of("gained", 900L, "lost", 100L, "profit", 800L, "wagered", 5000L, "wins", 7L);
        shown.forEach((canon, v) -> assertEquals(v, StatsManager.value(canon, a), canon));
        // Against the first b, profit 800 vs -500 must rank a higher, while wins 7 vs 9 must rank
        // it lower.
        for (GambleStats b : new GambleStats[] {stats(300, 800, 2000, 9), stats(100, 0, 9000, 3), stats(1000, 900, 4000, 5)}) {
            for (String canon : shown.keySet()) {
                long diff = StatsManager.value(canon, a) - StatsManager.value(canon, b);
                // Only signs are compared, since a comparator may return any magnitude.
                assertEquals(Long.signum(diff), Integer.signum(StatsManager.comparator(canon).compare(a, b)), canon);
            }
        }
    }

    static GambleStats stats(long gained, long lost, long wagered, long wins) {
        GambleStats s = new GambleStats();
        s.totalGained = gained;
        s.totalLost = lost;
        s.totalWagered = wagered;
        s.wins = wins;
        return s;
    }
}
