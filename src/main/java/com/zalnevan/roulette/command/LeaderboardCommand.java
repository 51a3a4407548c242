/*
 * Adds the /gpleaderboard command, which places and clears LeaderboardHologram displays at the
 * caller's position. The method_9259(2) requirement sits on the root, so both subcommands inherit
 * it. Bare /gpleaderboard only prints usage. place passes the player's world and x, y, z to
 * LeaderboardHologram.place, and remove asks LeaderboardHologram.removeNear to clear lines within
 * 4.0 of that point, then echoes the count it returns.
 */
package com.zalnevan.roulette.command;

import com.zalnevan.roulette.entity.LeaderboardHologram;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class LeaderboardCommand {

    private LeaderboardCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("gpleaderboard")
                        .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "Usage: /gpleaderboard place  |  /gpleaderboard remove")
                            .method_27692(class_124.field_1054), false);
                    return 1;
                })
                .then(class_2170.method_9247("place")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // The three coordinates are passed unchanged, so the display is
                            // anchored exactly where the command was run.
                            LeaderboardHologram.place(player.method_51469(),
                                    player.method_23317(), player.method_23318(), player.method_23321());
                            ctx.getSource().method_9226(() ->
                                    class_2561.method_43470("Placed a live CobbleDollars leaderboard here.")
                                            .method_27692(class_124.field_1060), false);
                            return 1;
                        }))
                .then(class_2170.method_9247("remove")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // The message echoes removeNear's returned count as it is, including
                            // zero when nothing was removed.
                            int n = LeaderboardHologram.removeNear(player.method_51469(),
                                    player.method_23317(), player.method_23318(), player.method_23321(), 4.0);
                            ctx.getSource().method_9226(() ->
                                    class_2561.method_43470("Removed " + n + " leaderboard line(s) nearby.")
                                            .method_27692(class_124.field_1054), false);
                            return 1;
                        })));
    }
}
