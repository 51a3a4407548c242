/*
 * Provides /gamblestats, which prints one player's GambleStats record or a top-10 table for one
 * category. The bare form and the player-argument form both look the record up with
 * StatsManager.get by the player's method_5845 value and pass it, with the profile name, to
 * showStats. top resolves the category with StatsManager.canonicalCategory before ranking with
 * StatsManager.top and StatsManager.comparator. Both display paths format numbers through commas
 * and send every row as its own message.
 */
package com.zalnevan.roulette.command;

import com.zalnevan.roulette.stats.GambleStats;
import com.zalnevan.roulette.stats.StatsManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class StatsCommand {

    private StatsCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170
                .method_9247("gamblestats")
                .executes(ctx -> {
                    class_3222 self = ctx.getSource().method_9207();
                    showStats(ctx.getSource(), StatsManager.get(self.method_5845()),
                            self.method_7334().getName());
                    return 1;
                })
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(ctx -> {
                            class_3222 target = class_2186.method_9315(ctx, "player");
                            showStats(ctx.getSource(), StatsManager.get(target.method_5845()),
                                    target.method_7334().getName());
                            return 1;
                        }))
                .then(class_2170.method_9247("top")
                        .then(class_2170.method_9244("category", StringArgumentType.word())
                                .executes(ctx -> {
                                    showTop(ctx.getSource(), StringArgumentType.getString(ctx, "category"));
                                    return 1;
                                }))));
    }

    private static void showStats(class_2168 source, GambleStats st, String name) {
        // A missing record and a record with zero games produce the same reply, so an entry with
        // no games counts as never having gambled.
        if (st == null || st.gamesPlayed == 0) {
            source.method_9226(() -> class_2561.method_43470(name + " hasn't gambled yet.")
                    .method_27692(class_124.field_1080), false);
            return;
        }
        long net = st.net();
        source.method_9226(() -> class_2561.method_43470("♦ " + name + "'s Gambling Stats ♦")
                .method_27695(class_124.field_1065, class_124.field_1067), false);
        // Zero counts as a gain and prints "+0"; a negative net gets no "+" because the format
        // keeps its own minus sign, so -1200 prints "-1,200".
        line(source, "Net profit", (net >= 0 ? "+" : "") + commas(net), net >= 0 ? class_124.field_1060 : class_124.field_1061);
        line(source, "Total gained", commas(st.totalGained), class_124.field_1060);
        line(source, "Total lost", commas(st.totalLost), class_124.field_1061);
        // The signs of the two extremes are fixed here rather than taken from the values, so a
        // biggestLoss of 300 shows as "-300".
        line(source, "Biggest win", "+" + commas(st.biggestWin), class_124.field_1060);
        line(source, "Biggest loss", "-" + commas(st.biggestLoss), class_124.field_1061);
        line(source, "Total wagered", commas(st.totalWagered), class_124.field_1054);
        line(source, "Games played", commas(st.gamesPlayed), class_124.field_1075);
        // These three counts are joined raw, without the comma grouping used above.
        line(source, "Win / Loss / Push", st.wins + " / " + st.losses + " / " + st.pushes, class_124.field_1075);
    }

    private static void showTop(class_2168 source, String category) {
        // The check is repeated here because the argument is a free word; unknown names list the
        // valid categories instead of ranking.
        String canon = StatsManager.canonicalCategory(category);
        if (canon == null) {
            source.method_9226(() -> class_2561.method_43470(
                    "Categories: gained, lost, profit, wagered, wins")
                    .method_27692(class_124.field_1080), false);
            return;
        }
        // At most 10 records come back, in whatever order comparator(canon) defines.
        List<GambleStats> top = StatsManager.top(StatsManager.comparator(canon), 10);
        if (top.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No gambling stats recorded yet.")
                    .method_27692(class_124.field_1080), false);
            return;
        }
        // count categories show a plain "N wins"; loss categories always get a "-" prefix and the
        // loss colour, whatever the stored sign.
        boolean loss = StatsManager.isLossCategory(canon);
        boolean count = StatsManager.isCountCategory(canon);
        source.method_9226(() -> class_2561.method_43470("★ " + StatsManager.title(canon) + " — Top 10 ★")
                .method_27695(class_124.field_1065, class_124.field_1067), false);
        for (int i = 0; i < top.size(); i++) {
            GambleStats s = top.get(i);
            long value = StatsManager.value(canon, s);
            String shown;
            class_124 valColor;
            if (count) {
                shown = commas(value) + " wins";
                valColor = class_124.field_1075;
            } else {
                valColor = (!loss && value >= 0) ? class_124.field_1060 : class_124.field_1061;
                // For a non-loss value of -450 this gives "-450" in the loss colour, and 2000
                // gives "+2,000". Math.abs stops commas from adding a second minus sign.
                shown = (loss ? "-" : (value < 0 ? "-" : "+")) + commas(Math.abs(value));
            }
            // Copied into a new local because the lambda below cannot capture the changing loop
            // variable i.
            int rank = i + 1;
            source.method_9226(() -> class_2561.method_43470(rank + ". ").method_27692(class_124.field_1054)
                    .method_10852(class_2561.method_43470(s.name).method_27692(class_124.field_1068))
                    .method_10852(class_2561.method_43470("  " + shown).method_27692(valColor)), false);
        }
    }

    /**
     * Sends one message per row: a label part in a fixed colour, followed by a value part in the
     * colour the caller picks.
     */
    private static void line(class_2168 source, String label, String value, class_124 valueColor) {
        source.method_9226(() -> class_2561.method_43470(" " + label + ": ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(value).method_27692(valueColor)), false);
    }

    /**
     * "%,d" groups digits with the default locale's separator, so 1234567 becomes "1,234,567"
     * under an English locale.
     */
    private static String commas(long n) {
        return String.format("%,d", n);
    }
}
