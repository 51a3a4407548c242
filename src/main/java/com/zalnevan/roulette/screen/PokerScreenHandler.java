/*
 * Server-side menu handler that connects one player's poker screen to the PokerMatch at a table
 * key. open seats the player through join before showing the screen, and openSpectator shows a
 * watch-only view of a table that already exists. After method_17355, field_7512 is checked to
 * find the new handler and set tablePos and spectator on it. action then sends requests to the
 * match, and closing leaves the seat or drops the spectator. On the client constructor player
 * stays null, so action and close do nothing there.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.network.PokerNetworking;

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

public class PokerScreenHandler extends class_1703 {

    private final class_3222 player;
    /**
     * Null until the opening code sets it, and while it is null match() returns null, so actions
     * do nothing.
     */
    private class_2338 tablePos;
    private boolean spectator;

    public PokerScreenHandler(int syncId, class_1661 inv) {
        super(ZalneVanRoulette.POKER_SCREEN_HANDLER, syncId);
        this.player = null; // client instance
    }

    public PokerScreenHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.POKER_SCREEN_HANDLER, syncId);
        this.player = player;
    }

    @Override
    public class_1799 method_7601(class_1657 playerEntity, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 playerEntity) {
        return true;
    }

    private PokerMatch match() {
        return tablePos != null ? PokerMatch.get(tablePos) : null;
    }

    /** Actions: 5 deal, 6 buy in, 7 cash out; anything else goes to the table as a bet action. */
    public void action(int action, long amount) {
        PokerMatch m = match();
        if (m == null || player == null || spectator) return; // spectators can't act
        switch (action) {
            case PokerNetworking.DEAL -> m.deal(player);
            case PokerNetworking.BUYIN -> m.buyIn(player, amount);
            case PokerNetworking.CASHOUT -> m.cashOut(player);
            default -> m.act(player, action, amount);
        }
    }

    @Override
    public void method_7595(class_1657 playerEntity) {
        PokerMatch m = match();
        if (m != null && player != null) {
            // Closing as a seated player calls leave, which cashes out the stack and frees the
            // seat.
            if (spectator) m.removeSpectator(player.method_5667());
            else m.leave(player); // stand up when you walk away
        }
        super.method_7595(playerEntity);
    }

    /** Watch a live table's state without sitting down. */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        // Returns silently when the client cannot receive poker state or no position was given.
        if (!ServerPlayNetworking.canSend(player, PokerNetworking.PokerStateS2C.ID) || tablePos == null) return;
        class_2338 pos = tablePos.method_10062();
        PokerMatch m = PokerMatch.getForSpectate(pos);
        if (m == null) {
            player.method_7353(class_2561.method_43470("No poker game is running here to watch.")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, opener) -> new PokerScreenHandler(syncId, (class_3222) opener),
                class_2561.method_43470("Texas Hold'em (Spectating)")));
        // Table, spectator flag and spectator registration are set only when the opened menu
        // really is this handler.
        if (player.field_7512 instanceof PokerScreenHandler handler) {
            handler.tablePos = pos;
            handler.spectator = true;
            m.addSpectator(player.method_5667());
        }
    }

    public static void open(class_3222 player, class_2338 tablePos) {
        boolean hasClientMod = ServerPlayNetworking.canSend(player, PokerNetworking.PokerStateS2C.ID);
        if (!hasClientMod) {
            player.method_7353(class_2561.method_43470(
                    "The Poker table needs the Gamble Pokemon mod installed on your client."), false);
            return;
        }
        if (tablePos == null) return;
        class_2338 pos = tablePos.method_10062();

        // A seat is taken before the screen opens; -1 means the table is full.
        int seat = PokerMatch.join(player, pos);
        if (seat < 0) {
            player.method_7353(class_2561.method_43470("That poker table is full.").method_27692(class_124.field_1061), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, opener) -> new PokerScreenHandler(syncId, (class_3222) opener),
                class_2561.method_43470("Texas Hold'em")));
        if (player.field_7512 instanceof PokerScreenHandler handler) {
            handler.tablePos = pos;
            PokerMatch m = PokerMatch.get(pos);
            if (m != null) m.syncAll();
        } else {
            PokerMatch m = PokerMatch.get(pos);
            if (m != null) m.leave(player);
        }
    }
}
