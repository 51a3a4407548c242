/*
 * Adds the /gpstatsboard command, gated by method_9259(2), which places or removes StatsHologram
 * leaderboards for one stats category at the caller's position. The category word first goes
 * through StatsManager.canonicalCategory. A null result stops with a list of valid names and
 * returns 0. Otherwise the canonical value is handed both to StatsHologram.place and to
 * StatsManager.title for the confirmation text. remove clears lines within 4.0 through
 * StatsHologram.removeNear and reports the count.
 */
package com.zalnevan.roulette.command;

import com.zalnevan.roulette.entity.StatsHologram;
import com.zalnevan.roulette.stats.StatsManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class StatsBoardCommand {

    private StatsBoardCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("gpstatsboard")
                        .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "Usage: /gpstatsboard place <lost|gained|profit|wagered|wins>  |  /gpstatsboard remove")
                            .method_27692(class_124.field_1054), false);
                    return 1;
                })
                .then(class_2170.method_9247("place")
                        .then(class_2170.method_9244("category", StringArgumentType.word())
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    // The canonical string, not the raw input, is what place and
                                    // title receive, so any spelling canonicalCategory accepts
                                    // ends up as the same board.
                                    String canon = StatsManager.canonicalCategory(
                                            StringArgumentType.getString(ctx, "category"));
                                    if (canon == null) {
                                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                                "Categories: lost, gained, profit, wagered, wins")
                                                .method_27692(class_124.field_1080), false);
                                        // Returning 0 marks the attempt as having done nothing,
                                        // unlike the usage branch, which returns 1.
                                        return 0;
                                    }
                                    StatsHologram.place(player.method_51469(), player.method_23317(),
                                            player.method_23318(), player.method_23321(), canon);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "Placed a live \"" + StatsManager.title(canon) + "\" leaderboard here.")
                                            .method_27692(class_124.field_1060), false);
                                    return 1;
                                })))
                .then(class_2170.method_9247("remove")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // Uses the same 4.0 radius as /gpleaderboard remove, and the reply
                            // shows removeNear's count even when it is zero.
                            int n = StatsHologram.removeNear(player.method_51469(), player.method_23317(),
                                    player.method_23318(), player.method_23321(), 4.0);
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                    "Removed " + n + " stats-board line(s) nearby.")
                                    .method_27692(class_124.field_1054), false);
                            return 1;
                        })));
    }
}
