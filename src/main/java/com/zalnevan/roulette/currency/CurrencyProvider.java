package com.zalnevan.roulette.currency;

import com.zalnevan.roulette.ZalneVanRoulette;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Resolves the active {@link CurrencyService}: real CobbleDollars when the mod is present, the
 * in-memory stub otherwise. {@link #init()} logs which path is being used; {@link #get()}
 * initializes lazily if needed.
 */
public final class CurrencyProvider {
    private static CurrencyService instance;

    private CurrencyProvider() {}

    public static void init() {
        if (FabricLoader.getInstance().isModLoaded("cobbledollars")) {
            instance = new CobbleDollarsCurrency();
            ZalneVanRoulette.LOGGER.info("CobbleDollars detected — bets use real CobbleDollars.");
        } else {
            instance = new StubCurrency();
            ZalneVanRoulette.LOGGER.warn("CobbleDollars NOT found — using an in-memory dev stub. Install CobbleDollars on the server for real currency!");
        }
    }

    public static CurrencyService get() {
        if (instance == null) init();
        return instance;
    }
}
