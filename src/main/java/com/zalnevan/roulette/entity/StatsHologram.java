/*
 * Spawns and refreshes stacks of armor-stand name lines, each stack ranking players by one stats
 * category. place spawns eleven stands carrying the shared line tag plus a category tag, then
 * refreshes at once. tick runs a refresh over every world once per forty calls. A refresh groups
 * tagged stands by rounded x/z, orders each group top to bottom, reads its category from a
 * member's tag, and writes a title and up to ten ranked rows from StatsManager onto the lines;
 * removeNear discards tagged stands inside a box.
 */
package com.zalnevan.roulette.entity;

import com.zalnevan.roulette.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * World-placed stats leaderboards: one armor-stand text stack per category, ranking the top 10 players
 * by that category's metric.
 */
public final class StatsHologram {

    public static final String TAG = "gp_statsboard_line";
    /**
     * Every line of a stack carries the same prefixed tag, so categoryOf can read the stack's
     * category from whichever line it checks first.
     */
    private static final String CAT_PREFIX = "gp_sbcat_"; // value = canonical category

    private static final int LINES = 11; // title + top10
    private static final int REFRESH_TICKS = 40; // ~2 seconds
    private static final double LINE_GAP = 0.27;
    /**
     * Shared by all worlds and counts calls, not time; it starts at 0, so the first call
     * refreshes.
     */
    private static int tickCounter;

    private StatsHologram() {}

    /** Spawns one stack (all {@link #LINES} lines) above {@code anchorY}, bound to a category. */
    public static void place(net.minecraft.class_3218 world, double x, double anchorY, double z, String canonicalCategory) {
        double top = anchorY + 3.3;
        for (int i = 0; i < LINES; i++) {
            net.minecraft.class_1531 s = new net.minecraft.class_1531(net.minecraft.class_1299.field_6131, world);
            s.method_5808(x, top - i * LINE_GAP, z, 0F, 0F);
            s.method_5648(true);
            s.method_5875(true);
            s.method_5803(true);
            s.method_5684(true);
            s.method_5880(true);
            s.method_5780(TAG);
            // This second tag binds the stack to its category; without it the stack falls back to
            // "lost".
            s.method_5780(CAT_PREFIX + canonicalCategory);
            world.method_8649(s);
        }
        // Refreshes every tagged stand in the world, not only the new ones, so the stack has text
        // before the next cadence.
        updateAllLoaded(world, world.method_8503());
    }

    public static int removeNear(net.minecraft.class_3218 world, double x, double y, double z, double radius) {
        // The box reaches four blocks beyond the radius vertically, so a small radius near the
        // anchor still catches a stack spanning about 2.7 blocks. The count returned is of lines,
        // eleven per full stack.
        net.minecraft.class_238 box = new net.minecraft.class_238(
                x - radius, y - radius - 4, z - radius, x + radius, y + radius + 4, z + radius);
        List<net.minecraft.class_1531> stands = world.method_8390(net.minecraft.class_1531.class, box,
                t -> t.method_5752().contains(TAG));
        for (net.minecraft.class_1531 s : stands) s.method_31472();
        return stands.size();
    }

    public static void tick(net.minecraft.server.MinecraftServer server) {
        if (tickCounter++ % REFRESH_TICKS != 0) return;
        for (net.minecraft.class_3218 world : server.method_3738()) {
            updateAllLoaded(world, server);
        }
    }

    private static void updateAllLoaded(net.minecraft.class_3218 world, net.minecraft.server.MinecraftServer server) {
        Map<String, List<net.minecraft.class_1531>> stacks = new HashMap<>();
        for (net.minecraft.class_1297 e : world.method_27909()) {
            if (!(e instanceof net.minecraft.class_1531 s) || !s.method_5752().contains(TAG)) continue;
            // Half-block x/z cells group each stack's lines together (see LeaderboardHologram).
            String key = Math.round(s.method_23317() * 2) + "," + Math.round(s.method_23321() * 2);
            // For example, x 10.3 and z -4.8 give round(20.6) and round(-9.6), key "21,-10".
            stacks.computeIfAbsent(key, k -> new ArrayList<>()).add(s);
        }
        if (stacks.isEmpty()) return;

        for (List<net.minecraft.class_1531> stack : stacks.values()) {
            // Sorting by height, highest first, puts the title at index 0; a stack with missing
            // lines fills its remaining stands from the top rows.
            stack.sort(java.util.Comparator.comparingDouble(net.minecraft.class_1297::method_23318).reversed());
            String canon = categoryOf(stack);
            // Content is built per stack, since each stack may show a different category.
            net.minecraft.class_2561[] content = buildContent(canon);
            for (int i = 0; i < stack.size() && i < content.length; i++) {
                stack.get(i).method_5665(content[i]);
                // Blank rows are hidden, so a stack with fewer than ten ranked players shows no
                // empty nameplates.
                stack.get(i).method_5880(!content[i].getString().isEmpty());
            }
        }
    }

    /** Reads the canonical category tag off any line in the stack (defaults to "lost"). */
    private static String categoryOf(List<net.minecraft.class_1531> stack) {
        for (net.minecraft.class_1531 s : stack) {
            for (String t : s.method_5752()) {
                if (t.startsWith(CAT_PREFIX)) return t.substring(CAT_PREFIX.length());
            }
        }
        return "lost";
    }

    private static net.minecraft.class_2561[] buildContent(String canon) {
        // At most ten entries, ordered by the category's comparator.
        List<com.zalnevan.roulette.stats.GambleStats> top = StatsManager.top(StatsManager.comparator(canon), 10);
        boolean loss = StatsManager.isLossCategory(canon);
        boolean count = StatsManager.isCountCategory(canon);
        net.minecraft.class_2561[] c = new net.minecraft.class_2561[LINES];
        c[0] = net.minecraft.class_2561.method_43470("★ " + StatsManager.title(canon).toUpperCase() + " ★")
                .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067);
        for (int i = 0; i < 10; i++) {
            if (i < top.size()) {
                com.zalnevan.roulette.stats.GambleStats e = top.get(i);
                long v = StatsManager.value(canon, e);
                net.minecraft.class_124 rankColor = i == 0 ? net.minecraft.class_124.field_1054
                        : i == 1 ? net.minecraft.class_124.field_1068
                        : i == 2 ? net.minecraft.class_124.field_1065
                        : net.minecraft.class_124.field_1075;
                String shown;
                net.minecraft.class_124 valColor;
                if (count) {
                    shown = withCommas(Long.toString(v)) + " wins";
                    valColor = net.minecraft.class_124.field_1075;
                } else {
                    // Loss categories show red; otherwise gains green, losses red.
                    valColor = (!loss && v >= 0) ? net.minecraft.class_124.field_1060 : net.minecraft.class_124.field_1061;
                    // For example, outside loss categories, 2500 shows "+$2,500" and -1500 shows
                    // "-$1,500"; a loss category always shows "-", so 300 becomes "-$300".
                    shown = (loss ? "-" : (v < 0 ? "-" : "+")) + "$" + withCommas(Long.toString(Math.abs(v)));
                }
                c[i + 1] = net.minecraft.class_2561.method_43470("#" + (i + 1) + " ")
                        .method_27692(net.minecraft.class_124.field_1080)
                        .method_10852(net.minecraft.class_2561.method_43470(e.name).method_27692(rankColor))
                        .method_10852(net.minecraft.class_2561.method_43470("  " + shown).method_27692(valColor));
            } else {
                c[i + 1] = net.minecraft.class_2561.method_43470("");
            }
        }
        return c;
    }

    /** Inserts thousands-separator commas into a non-negative integer string ("12345678" -> "12,345,678"). */
    private static String withCommas(String num) {
        // Null or empty input renders as "0".
        if (num == null || num.isEmpty()) return "0";
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = num.length() - 1; i >= 0; i--) {
            char ch = num.charAt(i);
            sb.append(ch);
            // A comma is added only between two digits, so a leading sign gets none: "-123456"
            // becomes "-123,456".
            if (Character.isDigit(ch) && (++count % 3 == 0) && i > 0 && Character.isDigit(num.charAt(i - 1))) {
                sb.append(',');
            }
        }
        // Characters were appended from the right end, so the builder is reversed back.
        return sb.reverse().toString();
    }

}
