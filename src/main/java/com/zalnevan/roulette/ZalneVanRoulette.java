/*
 * Sets up the mod when the loader calls onInitialize. It copies bet caps, payouts and house edges
 * from the loaded config into mutable statics that the game classes read, then starts the currency
 * backend. After that it registers each game's networking, the chat commands, a stats start-up
 * hook, the table blocks, dealer interaction and four end-of-tick callbacks. The screen handler
 * types and the seat entity type are registered earlier, in static initialisers, when the class
 * first loads. Code that reads the tunables before onInitialize sees the defaults below; code that
 * reads them afterwards sees the configured values.
 */
package com.zalnevan.roulette;

import com.zalnevan.roulette.block.BlackjackTable;
import com.zalnevan.roulette.block.CircleTable;
import com.zalnevan.roulette.block.CoinFlipTable;
import com.zalnevan.roulette.block.CrashTable;
import com.zalnevan.roulette.block.KenoTable;
import com.zalnevan.roulette.block.PlinkoTable;
import com.zalnevan.roulette.block.PokerBench;
import com.zalnevan.roulette.block.RaceBooth;
import com.zalnevan.roulette.block.RouletteTable;
import com.zalnevan.roulette.command.BalanceCommand;
import com.zalnevan.roulette.config.GambleConfig;
import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.entity.Dealers;
import com.zalnevan.roulette.entity.Fireworks;
import com.zalnevan.roulette.entity.SeatEntity;
import com.zalnevan.roulette.game.crash.CrashGame;
import com.zalnevan.roulette.game.keno.KenoGame;
import com.zalnevan.roulette.game.plinko.PlinkoGame;
import com.zalnevan.roulette.network.BlackjackNetworking;
import com.zalnevan.roulette.network.CoinFlipNetworking;
import com.zalnevan.roulette.network.CrashNetworking;
import com.zalnevan.roulette.network.KenoNetworking;
import com.zalnevan.roulette.network.PlinkoNetworking;
import com.zalnevan.roulette.network.PokerNetworking;
import com.zalnevan.roulette.network.RaceNetworking;
import com.zalnevan.roulette.network.RouletteNetworking;
import com.zalnevan.roulette.screen.BlackjackHandler;
import com.zalnevan.roulette.screen.CoinFlipScreenHandler;
import com.zalnevan.roulette.screen.CrashHandler;
import com.zalnevan.roulette.screen.KenoHandler;
import com.zalnevan.roulette.screen.PlinkoHandler;
import com.zalnevan.roulette.screen.PokerScreenHandler;
import com.zalnevan.roulette.screen.RaceScreenHandler;
import com.zalnevan.roulette.screen.RouletteScreenHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZalneVanRoulette implements ModInitializer {

    /**
     * Namespace for every identifier this class registers, and also the logger's name.
     */
    public static final String MOD_ID = "zalnevan";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Shared bet cap; the per-game caps below default to this. */
    public static long MAX_BET = 5_000_000L;
    // Tunables (defaults; overridden by config at startup)
    public static long MAX_BET_ROULETTE = MAX_BET, MAX_BET_BLACKJACK = MAX_BET,
            MAX_BET_COINFLIP = MAX_BET, MAX_BET_RACE = MAX_BET, MAX_BET_POKER = MAX_BET;
    /**
     * Each per-game cap copies MAX_BET's value once, at class load, so a later change to MAX_BET
     * does not move them; onInitialize gives each cap its own config entry instead.
     */
    public static long MAX_BET_CRASH = MAX_BET, MAX_BET_PLINKO = MAX_BET, MAX_BET_KENO = MAX_BET;
    /**
     * Default of 10.0, replaced in onInitialize by the configured Plinko firework multiplier.
     */
    public static double PLINKO_FIREWORK_MIN_MULT = 10.0;
    // Roulette payouts
    public static int ROULETTE_STRAIGHT_PAYOUT = 35;
    /**
     * Multipliers returned by roulettePayout; with these defaults it returns its input unchanged
     * for 35 and for 2.
     */
    public static int ROULETTE_COLUMN_PAYOUT = 2;
    public static int ROULETTE_EVEN_PAYOUT = 1;
    // Blackjack payouts
    public static double BLACKJACK_NATURAL_PAYOUT = 1.5;
    /**
     * Doubles, so fractional multipliers such as the 1.5 natural default can be stored.
     */
    public static double BLACKJACK_WIN_PAYOUT = 1.0;

    /** Configured roulette payout for a default payout ratio (35 straight, 2 column/dozen, else even money). */
    public static long roulettePayout(int basePayout) {
        // Maps by value, not by bet type: 35 selects the straight payout and 2 the column/dozen
        // payout. Every other input, e.g. 1 for an even-money bet or 17, falls to the even-money
        // payout. The int field widens to the long return type.
        return switch (basePayout) {
            case 35 -> ROULETTE_STRAIGHT_PAYOUT;
            case 2 -> ROULETTE_COLUMN_PAYOUT;
            default -> ROULETTE_EVEN_PAYOUT;
        };
    }

    // Screen handler types
    public static final class_3917<RouletteScreenHandler> ROULETTE_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "roulette"),
            new class_3917<>(RouletteScreenHandler::new, class_7701.field_40182));

    /**
     * Like the roulette type above, this type and those below are built and registered when the
     * class loads, before onInitialize runs, each under MOD_ID with its own path; the paths must
     * stay distinct.
     */
    public static final class_3917<CoinFlipScreenHandler> COINFLIP_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "coinflip"),
            new class_3917<>(CoinFlipScreenHandler::new, class_7701.field_40182));

    public static final class_3917<RaceScreenHandler> RACE_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "race"),
            new class_3917<>(RaceScreenHandler::new, class_7701.field_40182));

    public static final class_3917<PokerScreenHandler> POKER_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "poker"),
            new class_3917<>(PokerScreenHandler::new, class_7701.field_40182));

    public static final class_3917<BlackjackHandler> BLACKJACK_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "blackjack"),
            new class_3917<>(BlackjackHandler::new, class_7701.field_40182));

    public static final class_3917<CrashHandler> CRASH_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "crash"),
            new class_3917<>(CrashHandler::new, class_7701.field_40182));

    public static final class_3917<PlinkoHandler> PLINKO_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "plinko"),
            new class_3917<>(PlinkoHandler::new, class_7701.field_40182));

    public static final class_3917<KenoHandler> KENO_SCREEN_HANDLER = class_2378.method_10230(
            class_7923.field_41187,
            class_2960.method_60655(MOD_ID, "keno"),
            new class_3917<>(KenoHandler::new, class_7701.field_40182));

    // Small seat entity
    public static final class_1299<SeatEntity> SEAT_ENTITY = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655(MOD_ID, "seat"),
            class_1299.class_1300.<SeatEntity>method_5903(SeatEntity::new, class_1311.field_17715)
                    .method_17687(0.25f, 0.25f).method_27299(10).method_5904()
                    .method_5901().method_5905("seat"));

    /**
     * Order matters: limits and edges are assigned first, so everything registered afterwards sees
     * configured values. CurrencyProvider.init also precedes the networking and the final log
     * line, which calls CurrencyProvider.get().
     */
    @Override
    public void onInitialize() {
        // Load tunables / limits from config.
        GambleConfig cfg = GambleConfig.load();
        // MAX_BET is assigned separately from the per-game caps, so the shared config value does
        // not lower any game cap.
        MAX_BET = cfg.maxBet;
        MAX_BET_ROULETTE = cfg.maxBetRoulette;
        MAX_BET_BLACKJACK = cfg.maxBetBlackjack;
        MAX_BET_COINFLIP = cfg.maxBetCoinflip;
        MAX_BET_RACE = cfg.maxBetRace;
        MAX_BET_POKER = cfg.maxBetPoker;
        MAX_BET_CRASH = cfg.maxBetCrash;
        MAX_BET_PLINKO = cfg.maxBetPlinko;
        MAX_BET_KENO = cfg.maxBetKeno;
        // These write static fields in the game classes, so each house edge applies process-wide,
        // not per table.
        CrashGame.HOUSE_EDGE = cfg.crashHouseEdge;
        PlinkoGame.houseEdge = cfg.plinkoHouseEdge;
        KenoGame.houseEdge = cfg.kenoHouseEdge;
        PLINKO_FIREWORK_MIN_MULT = cfg.plinkoFireworkMinMultiplier;
        // The column/dozen value feeds the case 2 branch of roulettePayout, covering both columns
        // and dozens.
        ROULETTE_STRAIGHT_PAYOUT = cfg.rouletteStraightPayout;
        ROULETTE_COLUMN_PAYOUT = cfg.rouletteColumnDozenPayout;
        ROULETTE_EVEN_PAYOUT = cfg.rouletteEvenMoneyPayout;
        BLACKJACK_NATURAL_PAYOUT = cfg.blackjackNaturalPayout;
        BLACKJACK_WIN_PAYOUT = cfg.blackjackWinPayout;

        // Init currency before networking
        CurrencyProvider.init();

        // Common networking registration
        RouletteNetworking.registerCommon();
        CoinFlipNetworking.registerCommon();
        RaceNetworking.registerCommon();
        PokerNetworking.registerCommon();
        BlackjackNetworking.registerCommon();
        CrashNetworking.registerCommon();
        PlinkoNetworking.registerCommon();
        KenoNetworking.registerCommon();

        // Commands; only the dispatcher is needed.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The lambda runs whenever the command dispatcher is built, not during onInitialize,
            // so these registrations are deferred until then.
            BalanceCommand.register(dispatcher);
            com.zalnevan.roulette.command.RouletteCommand.register(dispatcher);
            com.zalnevan.roulette.command.LeaderboardCommand.register(dispatcher);
            com.zalnevan.roulette.command.StatsCommand.register(dispatcher);
            com.zalnevan.roulette.command.StatsBoardCommand.register(dispatcher);
        });

        // Per-player stats are initialised once the server has started.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTED
                .register(com.zalnevan.roulette.stats.StatsManager::init);

        // Blocks + dealer mobs
        RouletteTable.register();
        // Each register() call creates and registers a block and its item and adds the block to a
        // creative tab; a table's BLOCK and ITEM fields stay null until its call runs.
        CoinFlipTable.register();
        RaceBooth.register();
        CircleTable.register();
        PokerBench.register();
        BlackjackTable.register();
        CrashTable.register();
        PlinkoTable.register();
        KenoTable.register();

        // Dealer interaction (dealers spawn on place, despawn on break)
        Dealers.registerInteraction();

        // Server tick: fireworks, crash game and holograms
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(server -> Fireworks.tick());
        // All four callbacks run at the end of every server tick, in registration order:
        // fireworks, crash rounds, then the two holograms.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(server -> CrashHandler.tick());
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(com.zalnevan.roulette.entity.LeaderboardHologram::tick);
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
                .register(com.zalnevan.roulette.entity.StatsHologram::tick);

        // Runs last, after CurrencyProvider.init, so get() has a backend whose name it can report.
        LOGGER.info("[Gamble Pokemon Roulette] Initialized. Currency backend: {}",
                CurrencyProvider.get().displayName());
    }
}
