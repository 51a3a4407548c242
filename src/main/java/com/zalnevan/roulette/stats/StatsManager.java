package com.zalnevan.roulette.stats;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Lifetime gambling statistics, keyed by player UUID, flushed to a JSON file in the
 * world folder so leaderboards survive restarts.
 */
public final class StatsManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, GambleStats> STATS = new HashMap<>();

    private static Path file;

    private StatsManager() {}

    /** Load persisted stats for the given server's world. */
    public static synchronized void init(MinecraftServer server) {
        file = server.method_27050(class_5218.field_24188).resolve("zalnevan_stats.json");
        STATS.clear();
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file);
                Type type = new TypeToken<Map<String, GambleStats>>() {}.getType();
                Map<String, GambleStats> loaded = GSON.fromJson(json, type);
                if (loaded != null) STATS.putAll(loaded);
            } catch (Exception e) {
                // Unreadable stats file — start fresh rather than crash the server, but never save
                // over it, so the players' history is still there once the file is fixed.
                ZalneVanRoulette.LOGGER.warn("[Gamble Pokemon] Unreadable {}, stats won't be saved: {}", file, e.getMessage());
                file = null;
            }
        }
    }

    /** Record a settled round for {@code player}. {@code wager} is what was staked;
     *  {@code net} is the settlement (positive = won, negative = lost, 0 = push). */
    public static synchronized void record(class_3222 player, long wager, long net) {
        if (player == null) return;
        GambleStats st = STATS.computeIfAbsent(player.method_5845(), k -> new GambleStats());
        st.name = player.method_7334().getName();
        st.gamesPlayed++;
        if (wager > 0) st.totalWagered += wager;

        if (net > 0) {
            st.totalGained += net;
            st.wins++;
            if (net > st.biggestWin) st.biggestWin = net;
        } else if (net < 0) {
            long loss = -net;
            st.totalLost += loss;
            st.losses++;
            if (loss > st.biggestLoss) st.biggestLoss = loss;
        } else {
            st.pushes++;
        }
        save();
    }

    public static synchronized GambleStats get(String uuid) { return STATS.get(uuid); }

    /** Top entries, highest first by the given (ascending) comparator, capped to {@code n}. */
    public static synchronized List<GambleStats> top(Comparator<GambleStats> key, int n) {
        List<GambleStats> all = new ArrayList<>(STATS.values());
        all.sort(key.reversed());
        return all.subList(0, Math.min(n, all.size()));
    }

    /* ---------- leaderboard category helpers ---------- */

    /** Map a player-supplied category token to a canonical key, or null if unknown. */
    public static String canonicalCategory(String category) {
        if (category == null) return null;
        return switch (category.toLowerCase()) {
            case "gained", "gain", "won" -> "gained";
            case "lost", "loss", "lose" -> "lost";
            case "profit", "net" -> "profit";
            case "wagered", "wager", "bet" -> "wagered";
            case "wins", "win" -> "wins";
            default -> null;
        };
    }

    public static Comparator<GambleStats> comparator(String canonical) {
        return switch (canonical) {
            case "gained" -> Comparator.comparingLong(s -> s.totalGained);
            case "lost" -> Comparator.comparingLong(s -> s.totalLost);
            case "profit" -> Comparator.comparingLong(GambleStats::net);
            case "wagered" -> Comparator.comparingLong(s -> s.totalWagered);
            case "wins" -> Comparator.comparingLong(s -> s.wins);
            default -> Comparator.comparingLong(GambleStats::net);
        };
    }

    public static long value(String canonical, GambleStats s) {
        return switch (canonical) {
            case "gained" -> s.totalGained;
            case "lost" -> s.totalLost;
            case "profit" -> s.net();
            case "wagered" -> s.totalWagered;
            case "wins" -> s.wins;
            default -> s.net();
        };
    }

    public static String title(String canonical) {
        return switch (canonical) {
            case "gained" -> "Most Gained Money";
            case "lost" -> "Most Lost Money";
            case "profit" -> "Highest Net Profit";
            case "wagered" -> "Most Wagered";
            case "wins" -> "Most Wins";
            default -> "Gambling Leaderboard";
        };
    }

    /** True when the category is money that is lost — render its value as a loss. */
    public static boolean isLossCategory(String canonical) {
        return "lost".equals(canonical);
    }

    /** True when the category counts wins rather than coins. */
    public static boolean isCountCategory(String canonical) {
        return "wins".equals(canonical);
    }

    private static void save() {
        if (file == null) return;
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(STATS));
        } catch (IOException ignored) {
            // Stats are non-critical; a failed write shouldn't break gameplay.
        }
    }
}
