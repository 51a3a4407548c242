/*
 * Connects one player's Coin Flip screen to the CoinFlipMatch at a table. The static open and
 * openSpectator methods check that the client can receive match-state packets, then find or create
 * the match and open the screen. Only after that do they give the new handler its table position
 * and spectator flag. From then on the bet, match, clear and flip methods forward to the match
 * only for a seated player. Closing the screen either drops a spectator or makes a seated player
 * leave, which refunds their escrow.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.network.CoinFlipNetworking;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Server-side handler for one player's Coin Flip screen. Actions are forwarded
 * to the table's {@link CoinFlipMatch}, which validates them and syncs state back
 * via {@link CoinFlipNetworking}.
 */
public class CoinFlipScreenHandler extends class_1703 {

    /**
     * Null when the handler is built through the inventory constructor; such a handler forwards no
     * action and does nothing with the match on close.
     */
    private final class_3222 player;
    /** The Coin Flip table block this player is seated at. Null for headless. */
    private class_2338 tablePos;
    /** True when this handler is a spectator view, not a seated player. */
    private boolean spectator;

    public CoinFlipScreenHandler(int syncId, class_1661 inventory) {
        super(ZalneVanRoulette.COINFLIP_SCREEN_HANDLER, syncId);
        this.player = null;
    }

    public CoinFlipScreenHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.COINFLIP_SCREEN_HANDLER, syncId);
        this.player = player;
    }

    /**
     * Quick-move always returns the field_8037 constant, since this handler adds no slots to move
     * between.
     */
    @Override
    public class_1799 method_7601(class_1657 playerEntity, int slot) {
        return class_1799.field_8037;
    }

    /**
     * Always true, so this check never closes the screen.
     */
    @Override
    public boolean method_7597(class_1657 playerEntity) {
        return true;
    }

    private CoinFlipMatch match() {
        // tablePos is set only after the screen has opened, so a handler without it forwards
        // nothing.
        return tablePos != null ? CoinFlipMatch.get(tablePos) : null;
    }

    /** Adds one chip ({@code amount}) to this player's escrow for the match. */
    public void placeChip(long amount) {
        CoinFlipMatch coinFlipMatch = match();
        // Spectators are filtered out here, and the match itself also ignores anyone who is not
        // seated.
        if (coinFlipMatch != null && player != null && !spectator) coinFlipMatch.placeChip(player, amount);
    }

    /** Sets this player's escrow equal to the other player's bet. */
    public void matchWager() {
        CoinFlipMatch coinFlipMatch = match();
        if (coinFlipMatch != null && player != null && !spectator) coinFlipMatch.matchWager(player);
    }

    /** Clears this player's wager and refunds their escrow. */
    public void clearWager() {
        CoinFlipMatch coinFlipMatch = match();
        if (coinFlipMatch != null && player != null && !spectator) coinFlipMatch.clearWager(player);
    }

    /** Either seated player may flip once both have identical wagers. */
    public void flip() {
        CoinFlipMatch coinFlipMatch = match();
        if (coinFlipMatch != null && player != null && !spectator) coinFlipMatch.flip(player);
    }

    @Override
    public void method_7595(class_1657 playerEntity) {
        CoinFlipMatch coinFlipMatch = match();
        // A seated player's close goes through leave, which refunds escrow and frees the seat; a
        // spectator is only removed from the watch list.
        if (coinFlipMatch != null && player != null) {
            if (spectator) {
                coinFlipMatch.removeSpectator(player.method_5667());
            } else {
                coinFlipMatch.leave(player);
            }
        }
        super.method_7595(playerEntity);
    }

    /** Opens the Coin Flip screen for a watcher (no seat, no bets). */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        // A client without packet support is turned away silently here, whereas open tells the
        // player why.
        if (!ServerPlayNetworking.canSend(player, CoinFlipNetworking.MatchStateS2C.ID) || tablePos == null) {
            return;
        }
        class_2338 pos = tablePos.method_10062();
        // Watching needs a match that already exists; this path never creates one.
        CoinFlipMatch coinFlipMatch = CoinFlipMatch.getForSpectate(pos);
        if (coinFlipMatch == null) {
            player.method_7353(class_2561.method_43470("No coin flip is running here to watch.").method_27692(class_124.field_1054), true);
            return;
        }
        var factory = new class_747(
            (syncId, inventory, target) -> new CoinFlipScreenHandler(syncId, (class_3222) target),
            class_2561.method_43470("Coin Flip (Spectating)"));
        player.method_17355(factory);
        // tablePos and spectator are set only after method_17355 has built the handler, and only
        // if field_7512 then holds a CoinFlipScreenHandler. addSpectator then syncs, so the
        // watcher sees the current state at once.
        if (player.field_7512 instanceof CoinFlipScreenHandler handler) {
            handler.tablePos = pos;
            handler.spectator = true;
            coinFlipMatch.addSpectator(player.method_5667());
        }
    }

    /** Opens the Coin Flip screen for a player, seating them at the table. */
    public static void open(class_3222 player, class_2338 tablePos) {
        boolean hasClientMod = ServerPlayNetworking.canSend(player, CoinFlipNetworking.MatchStateS2C.ID);
        if (!hasClientMod) {
            player.method_7353(class_2561.method_43470("The Coin Flip table needs the Gamble Pokemon mod installed on your client."), false);
            return;
        }

        if (tablePos == null) return;

        class_2338 pos = tablePos.method_10062();
        // The seat is claimed before the screen opens; a full table returns -1 and stops here
        // without opening anything.
        int seat = CoinFlipMatch.join(player, pos);
        if (seat < 0) {
            player.method_7353(class_2561.method_43470("That coin flip table is full (2 players max).")
                .method_27692(class_124.field_1061), true);
            return;
        }

        var factory = new class_747(
            (syncId, inventory, target) -> new CoinFlipScreenHandler(syncId, (class_3222) target),
            class_2561.method_43470("Coin Flip"));
        player.method_17355(factory);
        // Syncing the whole match lets the other seat and all spectators see the new player's
        // name.
        if (player.field_7512 instanceof CoinFlipScreenHandler handler) {
            handler.tablePos = pos;
            CoinFlipMatch coinFlipMatch = CoinFlipMatch.get(pos);
            if (coinFlipMatch != null) coinFlipMatch.syncAll();
        } else {
            CoinFlipMatch coinFlipMatch = CoinFlipMatch.get(pos);
            if (coinFlipMatch != null) coinFlipMatch.leave(player);
        }
    }
}
