package com.zalnevan.roulette.entity;

import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.LeaderboardEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * The world-placed leaderboard: a vertical stack of {@link net.minecraft.class_1531} armor-stand text lines
 * that show the top 10 richest players. Periodically refreshed from
 * {@link com.zalnevan.roulette.currency.CurrencyService#topBalances} (every 2 seconds).
 */
public final class LeaderboardHologram {

    public static final String TAG = "gp_leaderboard_line";
    private static final int LINES = 11; // title + top10

    private static final int REFRESH_TICKS = 40; // ~2 seconds
    private static final double LINE_GAP = 0.27;
    private static int tickCounter;

    private LeaderboardHologram() {}

    /** Spawns the stack of stand lines above {@code anchorY}, title line on top. */
    public static void place(class_3218 world, double x, double anchorY, double z) {
        double top = anchorY + 3.3;
        for (int i = 0; i < LINES; i++) {
            net.minecraft.class_1531 stand = new net.minecraft.class_1531(net.minecraft.class_1299.field_6131, world);
            stand.method_5808(x, top - i * LINE_GAP, z, 0F, 0F);
            stand.method_5648(true);
            stand.method_5875(true);
            stand.method_5803(true);
            stand.method_5684(true);
            stand.method_5880(true); // custom name visible
            stand.method_5780(TAG);
            world.method_8649(stand);
        }
        updateAllLoaded(world, world.method_8503());
    }

    /** Removes all leaderboard lines within {@code radius} of the point. Returns how many. */
    public static int removeNear(class_3218 world, double x, double y, double z, double radius) {
        net.minecraft.class_238 box = new net.minecraft.class_238(
                x - radius, y - radius - 4, z - radius, x + radius, y + radius + 4, z + radius);
        List<net.minecraft.class_1531> stands = world.method_8390(net.minecraft.class_1531.class, box,
                t -> t.method_5752().contains(TAG));
        for (net.minecraft.class_1531 s : stands) s.method_31472();
        return stands.size();
    }

    /** Tick hook: refresh loaded leaderboards on the cadence. */
    public static void tick(MinecraftServer server) {
        if (tickCounter++ % REFRESH_TICKS != 0) return;
        for (class_3218 world : server.method_3738()) {
            updateAllLoaded(world, server);
        }
    }

    /** Updates every loaded leaderboard stack in this world (one stack per anchor x/z). */
    private static void updateAllLoaded(class_3218 world, MinecraftServer server) {
        Map<String, List<net.minecraft.class_1531>> stacks = new HashMap<>();
        for (net.minecraft.class_1297 e : world.method_27909()) {
            if (!(e instanceof net.minecraft.class_1531 s) || !s.method_5752().contains(TAG)) continue;
            // Group by half-block x/z cell so all lines of one stack land in the same bucket.
            String key = Math.round(s.method_23317() * 2) + "," + Math.round(s.method_23321() * 2);
            stacks.computeIfAbsent(key, k -> new ArrayList<>()).add(s);
        }
        if (stacks.isEmpty()) return;

        // Fetch balances once per refresh and share across stacks.
        net.minecraft.class_2561[] content = buildContent(server);
        for (List<net.minecraft.class_1531> stack : stacks.values()) {
            // Highest first, top→bottom, matching the creation order (title at top).
            stack.sort(java.util.Comparator.comparingDouble(net.minecraft.class_1297::method_23318).reversed());
            for (int i = 0; i < stack.size() && i < content.length; i++) {
                stack.get(i).method_5665(content[i]);
                stack.get(i).method_5880(!content[i].getString().isEmpty());
            }
        }
    }

    private static net.minecraft.class_2561[] buildContent(MinecraftServer server) {
        List<LeaderboardEntry> top = CurrencyProvider.get().topBalances(server, 10);
        net.minecraft.class_2561[] c = new net.minecraft.class_2561[LINES];
        c[0] = net.minecraft.class_2561.method_43470("★ RICHEST PLAYERS ★")
                .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067);
        for (int i = 0; i < 10; i++) {
            if (i < top.size()) {
                LeaderboardEntry e = top.get(i);
                net.minecraft.class_124 rankColor = i == 0
                        ? net.minecraft.class_124.field_1054
                        : (i == 1 ? net.minecraft.class_124.field_1068
                        : (i == 2 ? net.minecraft.class_124.field_1065
                        : net.minecraft.class_124.field_1075));
                c[i + 1] = net.minecraft.class_2561.method_43470("#" + (i + 1) + " ")
                        .method_27692(net.minecraft.class_124.field_1080)
                        .method_10852(net.minecraft.class_2561.method_43470(e.name()).method_27692(rankColor))
                        .method_10852(net.minecraft.class_2561
                                .method_43470("  $" + withCommas(e.balance().toString()))
                                .method_27692(net.minecraft.class_124.field_1060));
            } else {
                c[i + 1] = net.minecraft.class_2561.method_43470("");
            }
        }
        return c;
    }

    /** Inserts thousands-separator commas into a non-negative integer string ("12345678" -> "12,345,678"). */
    private static String withCommas(String num) {
        if (num == null || num.isEmpty()) return "0";
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = num.length() - 1; i >= 0; i--) {
            char ch = num.charAt(i);
            sb.append(ch);
            if (Character.isDigit(ch) && (++count % 3 == 0) && i > 0 && Character.isDigit(num.charAt(i - 1))) {
                sb.append(',');
            }
        }
        return sb.reverse().toString();
    }
}
