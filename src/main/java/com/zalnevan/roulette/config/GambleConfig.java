package com.zalnevan.roulette.config;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * {@code config/zalnevan.json} — tune the economy without recompiling. Generated with the
 * defaults on first run, so it doubles as a template. These adjust bet limits, the house edge of
 * Crash/Plinko/Keno and the Roulette/Blackjack payouts. An unset (≤0) per-game limit falls back to
 * the global {@link #maxBet}. Values are clamped to safe ranges on load.
 */
public final class GambleConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final long DEFAULT_MAX_BET = 5_000_000L;

    private static final String[] README = {
            "CobbleGamble config. Edit values then restart (or reload the world).",
            "maxBet: global default max bet, used by any game whose own limit is 0.",
            "maxBet<Game>: per-game max bet (Roulette/Blackjack/Coinflip/Race/Poker/Crash/Plinko).",
            "crashHouseEdge / plinkoHouseEdge: house edge, 0..0.9 (0.03 = 3%). Higher = worse for players.",
            "roulette*Payout: net winnings-to-1 (American: Straight 35, ColumnDozen 2, EvenMoney 1).",
            "blackjackNaturalPayout: natural blackjack (1.5 = 3:2, 1.2 = 6:5). blackjackWinPayout: normal win (1.0 = even money).",
            "plinkoFireworkMinMultiplier: Plinko only launches fireworks at/above this multiplier.",
            "Coin Flip / Race / Poker are player-vs-player (no house edge to set)."
    };

    public String[] _readme = README;

    public long maxBet = DEFAULT_MAX_BET;

    // Per-game max-bet caps (0 = use maxBet).
    public long maxBetRoulette = 0;
    public long maxBetBlackjack = 0;
    public long maxBetCoinflip = 0;
    public long maxBetRace = 0;
    public long maxBetPoker = 0;
    public long maxBetCrash = 0;
    public long maxBetPlinko = 0;
    public long maxBetKeno = 0;

    // House edge for the house-banked games (0.03 = 3%).
    public double crashHouseEdge = 0.03;
    public double plinkoHouseEdge = 0.03;
    public double kenoHouseEdge = 0.03;

    // Roulette payouts (net winnings-to-1 added to the stake on a win).
    public int rouletteStraightPayout = 35;
    public int rouletteColumnDozenPayout = 2;
    public int rouletteEvenMoneyPayout = 1;

    // Blackjack payouts.
    public double blackjackNaturalPayout = 1.5;
    public double blackjackWinPayout = 1.0;

    // Plinko fireworks fire only at/above this multiplier.
    public double plinkoFireworkMinMultiplier = 10.0;

    public static GambleConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("zalnevan.json");
        GambleConfig config = new GambleConfig();
        boolean unreadable = false;
        try {
            if (Files.exists(path)) {
                GambleConfig read = GSON.fromJson(Files.readString(path), GambleConfig.class);
                if (read != null) config = read;
            }
        } catch (Exception e) {
            ZalneVanRoulette.LOGGER.warn("[Gamble Pokemon] Bad config, using defaults: {}", e.getMessage());
            unreadable = true;
        }

        // Sanitize: never let a bad value zero out a bet limit or break a payout/edge range.
        if (config.maxBet <= 0) config.maxBet = DEFAULT_MAX_BET;
        config.crashHouseEdge = Math.max(0.0, Math.min(0.9, config.crashHouseEdge));
        config.plinkoHouseEdge = Math.max(0.0, Math.min(0.9, config.plinkoHouseEdge));
        config.kenoHouseEdge = Math.max(0.0, Math.min(0.9, config.kenoHouseEdge));
        config.rouletteStraightPayout = Math.max(0, config.rouletteStraightPayout);
        config.rouletteColumnDozenPayout = Math.max(0, config.rouletteColumnDozenPayout);
        config.rouletteEvenMoneyPayout = Math.max(0, config.rouletteEvenMoneyPayout);
        config.blackjackNaturalPayout = Math.max(0.0, config.blackjackNaturalPayout);
        config.blackjackWinPayout = Math.max(0.0, config.blackjackWinPayout);
        if (config.plinkoFireworkMinMultiplier < 0) config.plinkoFireworkMinMultiplier = 10.0;

        config._readme = README;
        // An unreadable file is left for the admin to fix instead of being replaced by the defaults.
        if (!unreadable) try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(config));
        } catch (IOException e) {
            ZalneVanRoulette.LOGGER.warn("[Gamble Pokemon] Could not write config: {}", e.getMessage());
        }
        // Resolved after the write, so a per-game limit left at 0 in the file keeps following maxBet.
        if (config.maxBetRoulette <= 0) config.maxBetRoulette = config.maxBet;
        if (config.maxBetBlackjack <= 0) config.maxBetBlackjack = config.maxBet;
        if (config.maxBetCoinflip <= 0) config.maxBetCoinflip = config.maxBet;
        if (config.maxBetRace <= 0) config.maxBetRace = config.maxBet;
        if (config.maxBetPoker <= 0) config.maxBetPoker = config.maxBet;
        if (config.maxBetCrash <= 0) config.maxBetCrash = config.maxBet;
        if (config.maxBetPlinko <= 0) config.maxBetPlinko = config.maxBet;
        if (config.maxBetKeno <= 0) config.maxBetKeno = config.maxBet;
        return config;
    }

}
