package com.zalnevan.roulette.game;

/**
 * Racer names for the Pokémon race: the pool of creature names and the maximum number of racers.
 */
public final class PokemonRace {

    public static final int MAX_RACERS = 6;
    public static final String[] CREATURES = {"Blaze", "Splash", "Bolt", "Rocky", "Gust", "Dusk"};

    private PokemonRace() {}
}
