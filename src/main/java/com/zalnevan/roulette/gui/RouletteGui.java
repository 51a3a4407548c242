/*
 * Shows one player a 54-slot chest menu in which they adjust a wager, pick one outside bet and
 * spin. Every click callback changes the instance state (wager, selectedBet, last result text and
 * colour) and then calls render, which rebuilds all 54 slots from that state, so the slots only
 * mirror these fields. A spin passes the bet and wager to RouletteGame.play, keeps its message and
 * outcome for the result tile, plays a sound, echoes the message to the player and renders again.
 * The balance is fetched from CurrencyProvider on every render instead of being stored.
 */
package com.zalnevan.roulette.gui;

import com.zalnevan.roulette.currency.CurrencyProvider;
import com.zalnevan.roulette.game.BetType;
import com.zalnevan.roulette.game.RouletteGame;

import eu.pb4.sgui.api.elements.GuiElementBuilder;
import eu.pb4.sgui.api.gui.SimpleGui;

import java.math.BigInteger;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;

/**
 * A chest-style roulette interface built on sgui. The player picks a wager, selects an
 * outside bet, and presses the green SPIN button — the latest result is shown in the
 * result tile so they always know what happened.
 */
public class RouletteGui extends SimpleGui {

    /**
     * render fills slots 0 to SIZE-1 before placing buttons, so this has to match the slot count
     * of the menu type passed to super.
     */
    private static final int SIZE = 54;

    /**
     * Indices run row by row across nine columns: row = index / 9, column = index % 9. So 13 is
     * row 1, column 4, the middle of the wager ladder, with the minus buttons at 10 to 12 on its
     * left and the plus buttons at 14 to 16 on its right.
     */
    private static final int SLOT_BALANCE     = 2;
    private static final int SLOT_RESULT      = 6;
    private static final int SLOT_WAGER_MINUS_1K = 10;
    private static final int SLOT_WAGER_MINUS_100 = 11;
    private static final int SLOT_WAGER_MINUS_10 = 12;
    private static final int SLOT_WAGER_DISPLAY = 13;
    private static final int SLOT_WAGER_PLUS_10  = 14;
    private static final int SLOT_WAGER_PLUS_100 = 15;
    private static final int SLOT_WAGER_PLUS_1K  = 16;

    /**
     * By the same layout, 40 is the centre of row 4, 45 the first slot of the bottom row and 49
     * the bottom row's centre.
     */
    private static final int SLOT_SUMMARY = 40;
    private static final int SLOT_CLOSE   = 45;
    private static final int SLOT_SPIN    = 49;

    private final class_3222 gambler;
    /**
     * Starts at 100; its only writer is the wagerButton callback, which clamps it to at least 1.
     */
    private long wager = 100;
    /**
     * Stays null until a bet button is clicked and afterwards is only replaced by another bet,
     * never reset; onSpin hands it to RouletteGame.play even while null.
     */
    private BetType selectedBet = null;
    /**
     * Shown in the Last result tile; only onSpin changes this and the colour below, so the
     * placeholder shows until the first spin.
     */
    private String lastResultText = "No spins yet — place a bet!";
    private class_124 lastResultColor = class_124.field_1080;

    /**
     * render runs here, so the menu is fully populated before the caller opens it.
     */
    public RouletteGui(class_3222 player) {
        super(class_3917.field_17327, player, false);
        this.gambler = player;
        this.setTitle(class_2561.method_43470("Cobble Roulette").method_27695(class_124.field_1079, class_124.field_1067));
        render();
    }

    private BigInteger balance() {
        return CurrencyProvider.get().getBalance(gambler);
    }

    /**
     * Plays at the player's current coordinates with a fixed volume of 0.8; onSpin varies only the
     * sound and pitch.
     */
    private void playSound(class_3414 sound, float pitch) {
        gambler.method_37908().method_43128(null, gambler.method_23317(), gambler.method_23318(), gambler.method_23321(),
                sound, class_3419.field_15248, 0.8f, pitch);
    }

    /**
     * The filler pass must come first: it overwrites every slot, including the previous render's
     * buttons, and the buttons placed afterwards replace the filler in their own slots. Any slot
     * not set later stays a blank-named filler item.
     */
    private void render() {
        for (int i = 0; i < SIZE; i++) {
            setSlot(i, new GuiElementBuilder(class_1802.field_8871)
                    .setName(class_2561.method_43470(" "))
                    .build());
        }

        // Balance pane (left side)
        this.setSlot(SLOT_BALANCE, new GuiElementBuilder(class_1802.field_8695)
                .setName(class_2561.method_43470("Your balance").method_27692(class_124.field_1065))
                .addLoreLine(class_2561.method_43470(balance() + " " + CurrencyProvider.get().displayName())
                        .method_27692(class_124.field_1054))
                .build());

        // Last result tile
        this.setSlot(SLOT_RESULT, new GuiElementBuilder(class_1802.field_8407)
                .setName(class_2561.method_43470("Last result").method_27692(class_124.field_1075))
                .addLoreLine(class_2561.method_43470(lastResultText).method_27692(lastResultColor))
                .build());

        // Wager ladder (-1000 ... +1000)
        wagerButton(SLOT_WAGER_MINUS_1K, -1000, class_1802.field_8197);
        wagerButton(SLOT_WAGER_MINUS_100, -100, class_1802.field_8197);
        wagerButton(SLOT_WAGER_MINUS_10, -10, class_1802.field_8197);
        wagerButton(SLOT_WAGER_PLUS_10, +10, class_1802.field_8839);
        wagerButton(SLOT_WAGER_PLUS_100, +100, class_1802.field_8839);
        wagerButton(SLOT_WAGER_PLUS_1K, +1000, class_1802.field_8839);
        this.setSlot(SLOT_WAGER_DISPLAY, new GuiElementBuilder(class_1802.field_8397)
                .setName(class_2561.method_43470("Wager: " + wager).method_27692(class_124.field_1065))
                .addLoreLine(class_2561.method_43470("Use the red/green buttons to adjust")
                        .method_27692(class_124.field_1063))
                .build());

        // Outside bet buttons
        betButton(19, BetType.RED,       class_1802.field_19058);
        // Simple bets sit in slots 19 to 24 (row 2, columns 1 to 6); the dozens use 29, 31 and 33,
        // every other slot of row 3.
        betButton(20, BetType.BLACK,     class_1802.field_19059);
        betButton(21, BetType.EVEN,      class_1802.field_19047);
        betButton(22, BetType.ODD,       class_1802.field_19048);
        betButton(23, BetType.LOW,       class_1802.field_19053);
        betButton(24, BetType.HIGH,      class_1802.field_19045);
        betButton(29, BetType.DOZEN_1,   class_1802.field_19044);
        betButton(31, BetType.DOZEN_2,   class_1802.field_19052);
        betButton(33, BetType.DOZEN_3,   class_1802.field_19050);

        // Selection summary
        GuiElementBuilder summary = new GuiElementBuilder(class_1802.field_8448)
                .setName(class_2561.method_43470("Current bet").method_27692(class_124.field_1068));
        if (selectedBet == null) {
            summary.addLoreLine(class_2561.method_43470("No bet selected").method_27692(class_124.field_1061));
        } else {
            summary.addLoreLine(class_2561.method_43470("Bet: " + selectedBet.label()).method_27692(class_124.field_1060))
                   .addLoreLine(class_2561.method_43470("Wager: " + wager).method_27692(class_124.field_1065))
                   .addLoreLine(class_2561.method_43470("Pays " + selectedBet.payoutMultiplier() + ":1")
                           .method_27692(class_124.field_1080));
        }
        this.setSlot(SLOT_SUMMARY, summary.build());

        // Close button
        this.setSlot(SLOT_CLOSE, new GuiElementBuilder(class_1802.field_8077)
                .setName(class_2561.method_43470("Close").method_27692(class_124.field_1061))
                .setCallback((index, type, action, gui) -> this.close(false))
                .build());

        // Big SPIN button
        GuiElementBuilder spin = new GuiElementBuilder(class_1802.field_8687)
                .setName(class_2561.method_43470("SPIN").method_27695(class_124.field_1060, class_124.field_1067))
                .glow();
        // The lore only warns; the callback is attached either way, so clicking SPIN with no bet
        // still calls onSpin and RouletteGame.play.
        if (selectedBet == null) {
            spin.addLoreLine(class_2561.method_43470("Select a bet first").method_27692(class_124.field_1061));
        } else {
            spin.addLoreLine(class_2561.method_43470("Spin " + selectedBet.label() + " for " + wager)
                    .method_27692(class_124.field_1080));
        }
        spin.setCallback((index, type, action, gui) -> onSpin());
        this.setSlot(SLOT_SPIN, spin.build());
    }

    /**
     * A plus sign is added only for positive deltas, since negatives already print their minus: 10
     * becomes "+10", -100 stays "-100". Positive buttons are green, the rest red.
     */
    private void wagerButton(int slot, long delta, class_1792 item) {
        String label = (delta > 0 ? "+" : "") + delta;
        this.setSlot(slot, new GuiElementBuilder(item)
                .setName(class_2561.method_43470(label).method_27692(delta > 0 ? class_124.field_1060 : class_124.field_1061))
                .setCallback((index, type, action, gui) -> {
                    // Clamped below at 1 with no upper bound: wager 50 and a -100 click give
                    // max(1, -50) = 1. Whether the wager exceeds the balance is left to
                    // RouletteGame.play at spin time.
                    wager = Math.max(1, wager + delta);
                    render();
                })
                .build());
    }

    /**
     * The click parameter is named clickType because type already names the bet; storing the bet
     * and re-rendering moves the highlight.
     */
    private void betButton(int slot, BetType type, class_1792 item) {
        GuiElementBuilder builder = new GuiElementBuilder(item)
                .setName(class_2561.method_43470(type.label()).method_27692(class_124.field_1054))
                .addLoreLine(class_2561.method_43470("Pays " + type.payoutMultiplier() + ":1").method_27692(class_124.field_1080))
                .addLoreLine(class_2561.method_43470("Click to select").method_27692(class_124.field_1063))
                .setCallback((index, clickType, action, gui) -> {
                    selectedBet = type;
                    render();
                });
        // Only the button equal to selectedBet glows and gets the SELECTED line.
        if (selectedBet == type) {
            builder.glow().addLoreLine(class_2561.method_43470("● SELECTED").method_27692(class_124.field_1060));
        }
        this.setSlot(slot, builder.build());
    }

    private void onSpin() {
        RouletteGame.SpinResult result = RouletteGame.play(gambler, selectedBet, BigInteger.valueOf(wager));
        this.lastResultText = result.message();
        // Anything not won, including a bet that was not placed, shows in red.
        this.lastResultColor = result.won() ? class_124.field_1060 : class_124.field_1061;
        // The placed check comes first, so a rejected spin never reaches the win branch. Rejection
        // and loss share one sound, told apart by pitch (1.0 versus 0.8); a win uses another sound
        // at 1.2.
        if (!result.placed()) {
            playSound(class_3417.field_15008, 1.0f);
        } else if (result.won()) {
            playSound(class_3417.field_14709, 1.2f);
        } else {
            playSound(class_3417.field_15008, 0.8f);
        }
        gambler.method_7353(class_2561.method_43470("[Roulette] " + result.message()).method_27692(lastResultColor), false);
        // Re-rendering picks up the new balance and result text.
        render();
    }
}
