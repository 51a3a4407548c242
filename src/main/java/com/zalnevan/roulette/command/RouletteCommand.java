/*
 * Registers /roulette, which takes no arguments and has no requirement, and opens the roulette
 * screen for the executing player through RouletteScreenHandler.open.
 */
package com.zalnevan.roulette.command;

import com.zalnevan.roulette.screen.RouletteScreenHandler;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

public final class RouletteCommand {

    private RouletteCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("roulette")
            .executes(ctx -> {
                class_3222 player = ctx.getSource().method_9207();
                RouletteScreenHandler.open(player);
                // Returns 1 unconditionally once the screen has been opened.
                return 1;
            })
        );
    }
}
