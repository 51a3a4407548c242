package com.zalnevan.roulette.game;

import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.currency.CurrencyService;

import java.math.BigInteger;

import net.minecraft.class_3222;

/**
 * Resolves a single roulette bet for a player against the {@link CurrencyProvider} balance.
 */
public final class RouletteGame {

    /** Outcome of one bet. {@link #placed} is false when no valid bet could be made. */
    public record SpinResult(
            boolean placed,
            boolean won,
            int number,
            BigInteger wager,
            BigInteger netWinnings,
            BigInteger newBalance,
            String message) {
    }

    private RouletteGame() {}

    /**
     * Places a bet for {@code player}: validates the selection, withdraws the wager, resolves the
     * wheel and credits the winnings. A fresh uniform random wheel is drawn per call.
     */
    public static SpinResult play(class_3222 player, BetType bet, BigInteger wager) {
        CurrencyService economy = CurrencyProvider.get();

        if (bet == null) {
            return new SpinResult(false, false, -1, wager, BigInteger.ZERO, economy.getBalance(player),
                    "Pick a bet first!");
        }
        if (wager.signum() <= 0) {
            return new SpinResult(false, false, -1, wager, BigInteger.ZERO, economy.getBalance(player),
                    "Set a wager above 0 first.");
        }
        if (!economy.tryRemove(player, wager)) {
            return new SpinResult(false, false, -1, wager, BigInteger.ZERO, economy.getBalance(player),
                    "You can't afford that bet.");
        }

        int number = RouletteWheel.spin();
        boolean won = bet.wins(number);
        BigInteger net = BigInteger.ZERO;
        if (won) {
            // Win: net = wager * multiplier, and the stake is returned.
            net = wager.multiply(BigInteger.valueOf(bet.payoutMultiplier()));
            economy.add(player, wager.add(net));
        }

        BigInteger balance = economy.getBalance(player);

        String color = RouletteWheel.colorName(number);
        String shownNumber = RouletteWheel.display(number);
        String message = won
                ? "Ball landed on " + shownNumber + " (" + color + "). You WON " + net + "!"
                : "Ball landed on " + shownNumber + " (" + color + "). You lost " + wager + ".";
        return new SpinResult(true, won, number, wager, net, balance, message);
    }
}
