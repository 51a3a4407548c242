/*
 * Registers a /cobblebet command tree with three branches: balance reads the caller's amount,
 * while add and remove change it and sit behind a method_9259(2) requirement. Each branch resolves
 * the executing player through method_9207 and calls CurrencyProvider.get() afresh on every use,
 * so no currency state is kept here. remove lets tryRemove decide whether a withdrawal goes
 * through and reports the outcome either way.
 */
package com.zalnevan.roulette.command;

import com.zalnevan.roulette.currency.CurrencyProvider;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;

import java.math.BigInteger;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class BalanceCommand {

    private BalanceCommand() {}

    /**
     * Must be called with the dispatcher before the command can be used; it adds the "cobblebet"
     * literal and all of its subcommands in one registration.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("cobblebet")
            .then(class_2170.method_9247("balance")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    BigInteger balance = CurrencyProvider.get().getBalance(player);
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                        "Balance: " + balance + " " + CurrencyProvider.get().displayName()), false);
                    return 1;
                }))
            .then(class_2170.method_9247("add")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("amount", LongArgumentType.longArg(1))
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        // BigInteger.valueOf widens the parsed long, so the provider's arithmetic
                        // is not bound to long range.
                        BigInteger amount = BigInteger.valueOf(LongArgumentType.getLong(ctx, "amount"));
                        CurrencyProvider.get().add(player, amount);
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "Added " + amount + ". New balance: " + CurrencyProvider.get().getBalance(player)), false);
                        return 1;
                    })))
            .then(class_2170.method_9247("remove")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("amount", LongArgumentType.longArg(1))
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        BigInteger amount = BigInteger.valueOf(LongArgumentType.getLong(ctx, "amount"));
                        // tryRemove alone decides whether the funds are enough; a false result
                        // sends the else branch's message instead of a new balance.
                        boolean success = CurrencyProvider.get().tryRemove(player, amount);
                        if (success) {
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "Removed " + amount + ". New balance: " + CurrencyProvider.get().getBalance(player)), false);
                        } else {
                            ctx.getSource().method_9226(() -> class_2561.method_43470("Not enough funds!"), false);
                        }
                        // Returns 1 even when the removal was refused, so Brigadier still counts
                        // the command as executed.
                        return 1;
                    })))
        );
    }
}
