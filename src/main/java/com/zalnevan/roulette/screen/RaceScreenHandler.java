/*
 * Connects one player's open Race screen to the RaceMatch at a booth position. open seats the
 * player through RaceMatch.join before the screen opens, then stores the normalized position on
 * the new handler. openSpectator only attaches to a match that already exists. The wager and start
 * methods look the match up again on each call and forward to it, and they are ignored for
 * spectators, for handlers without a player, or when the match is gone. Closing the screen either
 * removes the spectator or makes the player leave, which refunds their escrow.
 */
package com.zalnevan.roulette.screen;

import com.zalnevan.roulette.ZalneVanRoulette;
import com.zalnevan.roulette.network.RaceNetworking;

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
 * Server-side screen handler for the Pokemon Race booth. Wagering, starting
 * and spectating are forwarded to the booth's {@link RaceMatch}; the panel is
 * drawn on the client.
 */
public class RaceScreenHandler extends class_1703 {

    /**
     * Null when the handler was built from the inventory constructor; every action and the close
     * cleanup are then skipped.
     */
    private final class_3222 player;
    /** Normalized booth position the seat is tied to; null when unset. */
    private class_2338 tablePos;
    /** True when this handler is a live spectator view (no seat, no wagers). */
    private boolean spectator;

    /**
     * This constructor leaves player null, so a handler built this way can never act on a match.
     */
    public RaceScreenHandler(int syncId, class_1661 inventory) {
        super(ZalneVanRoulette.RACE_SCREEN_HANDLER, syncId);
        this.player = null;
    }

    /**
     * The constructor used by the screen factories in open and openSpectator.
     */
    public RaceScreenHandler(int syncId, class_3222 player) {
        super(ZalneVanRoulette.RACE_SCREEN_HANDLER, syncId);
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

    private RaceMatch match() {
        // Looked up again on each call, so actions become no-ops once tablePos is unset or the
        // match has been removed from the map.
        return tablePos != null ? RaceMatch.get(tablePos) : null;
    }

    /** Add a chip of the given value to your seat wager. */
    public void placeChip(long amount) {
        RaceMatch m = match();
        // Spectators never reach the match, so they can never take a seat's escrow.
        if (m != null && player != null && !spectator) m.placeChip(player, amount);
    }

    /** Match the wager to the current table leader's stake (top it up). */
    public void matchWager() {
        RaceMatch m = match();
        if (m != null && player != null && !spectator) m.matchWager(player);
    }

    /** Undo your whole wager and refund it. */
    public void clearWager() {
        RaceMatch m = match();
        if (m != null && player != null && !spectator) m.clearWager(player);
    }

    /** Start the race (the handler's player starts it for the whole booth). */
    public void startRace() {
        RaceMatch m = match();
        // The match itself checks that this player is seated and that the stakes are equal.
        if (m != null && player != null && !spectator) m.start(player);
    }

    @Override
    public void method_7595(class_1657 playerEntity) {
        RaceMatch m = match();
        // A spectator is only dropped from the viewer set. A seated player goes through leave,
        // which refunds the escrow, frees the seat and may delete the match.
        if (m != null && player != null) {
            if (spectator) m.removeSpectator(player.method_5667());
            else m.leave(player);
        }
        super.method_7595(playerEntity);
    }

    /**
     * Opens a read-only spectator view of the race at the given booth. The
     * player watches the live seats/wagers and the scripted run but neither
     * joins the match nor places a wager. Requires the client mod to render the
     * panel, so vanilla players are rejected.
     */
    public static void openSpectator(class_3222 player, class_2338 tablePos) {
        // canSend reports whether the client registered the race channel. Here a missing client
        // mod or a null position returns silently, unlike open, which sends a message.
        if (!ServerPlayNetworking.canSend(player, RaceNetworking.RaceStateS2C.ID) || tablePos == null) return;
        class_2338 pos = tablePos.method_10062();
        // Never creates a match, so there is nothing to watch until someone has joined.
        RaceMatch m = RaceMatch.getForSpectate(pos);
        if (m == null) {
            player.method_7353(class_2561.method_43470("No race is running here to watch.")
                    .method_27692(class_124.field_1054), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new RaceScreenHandler(syncId, (class_3222) p),
                class_2561.method_43470("Pokemon Race (Spectating)")));
        // The position, flag and viewer registration are applied only if the new screen is
        // actually the open handler, so a failed open leaves no stale spectator entry.
        if (player.field_7512 instanceof RaceScreenHandler handler) {
            handler.tablePos = pos;
            handler.spectator = true;
            // addSpectator syncs, and tablePos is already set by then, so the viewer's handler can
            // act on the state it receives.
            m.addSpectator(player.method_5667());
        }
    }

    /**
     * Seats the player at the booth and opens its screen. Requires the client
     * mod to render the panel, so vanilla players are rejected up front.
     */
    public static void open(class_3222 player, class_2338 tablePos) {
        // Without the client mod the player gets a chat message and no seat is taken.
        boolean hasClientMod = ServerPlayNetworking.canSend(player, RaceNetworking.RaceStateS2C.ID);
        if (!hasClientMod) {
            player.method_7353(class_2561.method_43470("The Race booth needs the Gamble Pokemon mod installed on your client."), false);
            return;
        }
        if (tablePos == null) return;
        final class_2338 pos = tablePos.method_10062();
        // Claim a seat (max 6). Bail if the booth is full.
        int seat = RaceMatch.join(player, pos);
        if (seat < 0) {
            player.method_7353(class_2561.method_43470("That race booth is full.").method_27692(class_124.field_1061), true);
            return;
        }
        player.method_17355(new class_747(
                (syncId, inv, p) -> new RaceScreenHandler(syncId, (class_3222) p),
                class_2561.method_43470("Pokemon Race")));
        if (player.field_7512 instanceof RaceScreenHandler handler) {
            handler.tablePos = pos;
            // Syncs after tablePos is stored so every seat and spectator sees the new name in the
            // roster.
            RaceMatch m = RaceMatch.get(pos);
            if (m != null) m.syncAll();
        } else {
            // The screen did not open: free the seat just claimed.
            RaceMatch m = RaceMatch.get(pos);
            // Undoes the join above, refunding and freeing that seat.
            if (m != null) m.leave(player);
        }
    }
}
