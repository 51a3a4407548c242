package com.zalnevan.roulette.entity;

import com.zalnevan.roulette.block.BlackjackTable;
import com.zalnevan.roulette.block.CircleTable;
import com.zalnevan.roulette.block.CoinFlipTable;
import com.zalnevan.roulette.block.CrashTable;
import com.zalnevan.roulette.block.KenoTable;
import com.zalnevan.roulette.block.PlinkoTable;
import com.zalnevan.roulette.block.RaceBooth;
import com.zalnevan.roulette.block.RouletteTable;
import com.zalnevan.roulette.screen.BlackjackHandler;
import com.zalnevan.roulette.screen.CoinFlipScreenHandler;
import com.zalnevan.roulette.screen.CrashHandler;
import com.zalnevan.roulette.screen.KenoHandler;
import com.zalnevan.roulette.screen.PlinkoHandler;
import com.zalnevan.roulette.screen.PokerScreenHandler;
import com.zalnevan.roulette.screen.RaceScreenHandler;
import com.zalnevan.roulette.screen.RouletteScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Spawns / removes the dealer villagers attached to game tables, and routes a
 * right-click on any dealer to its nearby game's screen.
 *
 * A dealer is a villager tagged so it can be found and removed by position. It's invulnerable,
 * frozen in place, silent and never despawns. Right-click opens the seated screen; sneak +
 * right-click opens spectate.
 */
public final class Dealers {

    public static final String TAG = "gp_dealer";

    private Dealers() {}

    private static class_238 dealerBox(class_2338 pos) {
        return new class_238(pos).method_1014(2.0);
    }

    /** Unique marker tag binding a dealer entity to the table block at {@code pos}. */
    private static String posTag(class_2338 pos) {
        return "gpd_" + pos.method_10263() + "_" + pos.method_10264() + "_" + pos.method_10260();
    }

    /** Spawn one dealer next to the game at {@code pos}, on the placer's side. */
    public static void spawn(class_1937 world, class_2338 pos, class_1309 placer, String dealerName) {
        if (!(world instanceof class_3218 serverWorld)) return;
        // One dealer per table: bail if this table already has a dealer.
        if (!serverWorld.method_8390(class_1646.class, dealerBox(pos),
                v -> v.method_5752().contains(posTag(pos))).isEmpty()) return;

        class_2350 facing = placer != null ? placer.method_5735() : class_2350.field_11043;
        // Stand next to the table, opposite the facing, so the villager isn't inside the block.
        class_2338 behind = pos.method_10093(facing.method_10153());
        double spawnY = pos.method_10264();
        if (!serverWorld.method_8320(behind).method_26220(serverWorld, behind).method_1110()) {
            // That spot is solid: stand on top of the placement block instead.
            behind = pos;
            spawnY = pos.method_10264() + 1.0;
        }

        // Face along the placer's facing, toward the table.
        float yaw = facing.method_10144();

        class_1646 dealer = new class_1646(class_1299.field_6077, serverWorld);
        dealer.method_5808(behind.method_10263() + 0.5, spawnY, behind.method_10260() + 0.5, yaw, 0.0f);
        dealer.method_5847(yaw); // head faces the table
        dealer.method_5636(yaw); // body faces the table
        dealer.method_5977(true); // NoAI — frozen in place
        dealer.method_5971(); // never despawns
        dealer.method_5684(true); // invulnerable
        dealer.method_5803(true); // silent
        dealer.method_5665(class_2561.method_43470(dealerName).method_27692(class_124.field_1065));
        dealer.method_5880(true); // name always visible
        dealer.method_5780(TAG);
        dealer.method_5780(posTag(pos));
        serverWorld.method_8649(dealer);
    }

    /** Remove the dealer tied to the table at {@code pos} (if any). */
    public static void remove(class_1937 world, class_2338 pos) {
        if (!(world instanceof class_3218 serverWorld)) return;
        List<class_1646> dealers = serverWorld.method_8390(class_1646.class, dealerBox(pos),
                v -> v.method_5752().contains(posTag(pos)));
        for (class_1646 dealer : dealers) dealer.method_31472();
    }

    /** Right-click a dealer to open its game; sneak + right-click to spectate. */
    public static void registerInteraction() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (hand != class_1268.field_5808 || world.method_8608()) return class_1269.field_5811;
            // Any game dealer, by the shared tag, so one handler serves every game.
            if (!entity.method_5752().contains(TAG)) return class_1269.field_5811;

            if (player instanceof class_3222 serverPlayer) {
                openNearbyGame(serverPlayer, entity.method_24515(), player.method_5715());
            }
            return class_1269.field_5812;
        });
    }

    /** Find a game table near {@code near} and open its screen (seat or spectate). */
    private static void openNearbyGame(class_3222 player, class_2338 near, boolean spectate) {
        for (class_2338 p : class_2338.method_10097(near.method_10069(-1, -2, -1), near.method_10069(1, 0, 1))) {
            class_2680 state = player.method_37908().method_8320(p);
            // The iterator reuses a mutable position; keep an immutable copy.
            class_2338 pos = p.method_10062();
            if (state.method_27852(RouletteTable.BLOCK)) {
                if (spectate) RouletteScreenHandler.openSpectator(player, pos);
                else RouletteScreenHandler.open(player, pos);
                return;
            }
            if (state.method_27852(CoinFlipTable.BLOCK)) {
                if (spectate) CoinFlipScreenHandler.openSpectator(player, pos);
                else CoinFlipScreenHandler.open(player, pos);
                return;
            }
            if (state.method_27852(RaceBooth.BLOCK)) {
                if (spectate) RaceScreenHandler.openSpectator(player, pos);
                else RaceScreenHandler.open(player, pos);
                return;
            }
            if (state.method_27852(CircleTable.BLOCK)) {
                if (spectate) PokerScreenHandler.openSpectator(player, pos);
                else PokerScreenHandler.open(player, pos);
                return;
            }
            if (state.method_27852(BlackjackTable.BLOCK)) {
                if (spectate) BlackjackHandler.openSpectator(player, pos);
                else BlackjackHandler.open(player, pos);
                return;
            }
            if (state.method_27852(CrashTable.BLOCK)) {
                if (spectate) CrashHandler.openSpectator(player, pos);
                else CrashHandler.open(player, pos);
                return;
            }
            if (state.method_27852(PlinkoTable.BLOCK)) {
                if (spectate) PlinkoHandler.openSpectator(player, pos);
                else PlinkoHandler.open(player, pos);
                return;
            }
            if (state.method_27852(KenoTable.BLOCK)) {
                if (spectate) KenoHandler.openSpectator(player, pos);
                else KenoHandler.open(player, pos);
                return;
            }
        }
    }
}
