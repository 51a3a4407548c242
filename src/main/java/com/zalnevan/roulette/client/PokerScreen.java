/*
 * Draws a Texas Hold'em table from server-sent state and turns clicks into action packets.
 * applyState copies each PokerStateS2C into the per-seat arrays and scalar fields, then uses the
 * previous phase and turn to trigger showdown sounds, the win burst and a reset of the local raise
 * amount. Rendering picks one scale factor and origin, applies them as a transform, and drawGui
 * draws everything in fixed design coordinates. Clicks are mapped back through the same scale and
 * origin, so the hit rectangles match the drawn buttons. raiseTo is the only game value owned by
 * the client, and clampRaise re-bounds it after every change.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.poker.Card;
import com.zalnevan.roulette.game.poker.PokerHand;
import com.zalnevan.roulette.network.PokerNetworking;
import com.zalnevan.roulette.screen.PokerMatch;
import com.zalnevan.roulette.screen.PokerScreenHandler;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1044;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_465;

/**
 * Texas Hold'em table screen in the casino theme.
 *
 * Rendered at a fixed design size ({@link #DESIGN_W} x {@link #DESIGN_H})
 * scaled uniformly to the viewport, so the whole table -- felt, seats,
 * action buttons, everything -- fits on the screen at any GUI scale.
 *
 * Pure render + input; all game state comes from the server via
 * {@link PokerNetworking.PokerStateS2C}. The local seat is bottom-centered; the
 * other seats are placed around the oval relative to the local seat.
 */
public class PokerScreen extends class_465<PokerScreenHandler> {
    /**
     * The card sheet is 13 rank columns by 4 suit rows of 64x88 cells, 832x352 in all, which is
     * the layout drawCard indexes into.
     */
    private static final class_2960 CARDS = class_2960.method_60655("zalnevan", "textures/gui/cards.png");
    private static final class_2960 CARD_BACK = class_2960.method_60655("zalnevan", "textures/gui/card_back.png");
    /**
     * Seven 64x64 chip cells side by side (448x64), one per CHIP_VALUES entry.
     */
    private static final class_2960 CHIPS = class_2960.method_60655("zalnevan", "textures/gui/chips.png");

    /** Chip denominations by index into {@code chips.png}. */
    private static final long[] CHIP_VALUES = {1_000, 5_000, 10_000, 50_000, 100_000, 500_000, 1_000_000};

    /**
     * Sizes every per-seat array and is the modulus in the seat-to-slot rotation; OPP_ANGLE holds
     * one angle for each of the SEATS - 1 non-local slots.
     */
    private static final int SEATS = 8;
    /**
     * Each Buy In click sends exactly this amount, and the button label shows it through
     * shortAmount as "Buy In 20k".
     */
    private static final long BUYIN_STEP = 20_000L;
    /**
     * Each - or + click moves raiseTo by this much; it is also the raise floor before the first
     * server state arrives.
     */
    private static final long RAISE_STEP = 2_000L;

    // --- Design-space geometry (px). The whole table is laid out at this size
    //     and scaled uniformly to the viewport so it always fits the screen. ---
    private static final int DESIGN_W = 440;
    private static final int DESIGN_H = 256;
    /**
     * CX is DESIGN_W / 2, so the felt, the board and the hero are horizontally centred.
     */
    private static final int CX = 220;          // felt/orbit centre X
    private static final int CY = 120;          // felt/orbit centre Y
    private static final int RX = 178;          // felt orbit radii
    private static final int RY = 60;
    /**
     * The seat orbit is slightly larger than the felt, so badge centres sit just outside the gold
     * rail. Screen y grows downward, so 90 degrees is bottom centre, where the local seat goes,
     * and 268 is near the top.
     */
    private static final int RXO = 186;         // seat orbit radii
    private static final int RYO = 64;
    private static final int BADGE_R = 12;      // opponent badge radius
    // Angle (degrees) on the seat orbit for opponent slots 1..7, relative to the local seat.
    private static final double[] OPP_ANGLE = {160, 196, 232, 268, 304, 340, 16};
    // Action row: Fold / Call / raise stepper (- amount +) / Raise / All-In.
    private static final int A_Y = 210, A_H = 18;
    /**
     * Buttons run left to right with small gaps, for example FOLD ends at 76 and CALL starts at
     * 82. ALLIN ends at 414, so all are within the 440-wide design.
     */
    private static final int FOLD_X = 14, FOLD_W = 62;
    private static final int CALL_X = 82, CALL_W = 98;
    private static final int RMINUS_X = 184, RSTEP_W = 16;
    private static final int RAMT_X = 202, RAMT_W = 60;
    private static final int RPLUS_X = 264;
    private static final int RAISE_X = 284, RAISE_W = 66;
    private static final int ALLIN_X = 354, ALLIN_W = 60;
    // Lobby row: Buy In / Cash Out / Deal / Leave Table.
    private static final int L_Y = 232, L_H = 18;
    /**
     * Buy In ends at 126 and Cash Out starts at 132. Leave Table ends at 426, which leaves the
     * same 14 px margin as on the left.
     */
    private static final int BUYIN_X = 14, BUYIN_W = 112;
    private static final int CASH_X = 132, CASH_W = 90;
    private static final int DEAL_X = 228, DEAL_W = 84;
    private static final int LEAVE_X = 318, LEAVE_W = 108;

    // --- Synced state (mirrors PokerNetworking.PokerStateS2C) ---
    private final String[] names = new String[SEATS];
    private final long[] stacks = new long[SEATS];
    private final long[] bets = new long[SEATS];
    /**
     * Bitmask per seat: 1 folded, 2 all-in, 4 dealt into the current hand.
     */
    private final int[] flags = new int[SEATS];
    /**
     * Seat i owns entries i*2 and i*2+1.
     */
    private final int[] hole = new int[SEATS * 2]; // two cards per seat; -1 when unknown
    private final int[] community = new int[5];    // -1 when not dealt
    private long pot = 0;
    /**
     * Seat index whose turn it is; -1 when nobody is to act.
     */
    private int toAct = -1;
    private int button = -1;
    private int phase = PokerMatch.PHASE_WAITING;
    /**
     * -1 means the viewer is spectating, which hides the hero, the action row and the lobby
     * buttons.
     */
    private int mySeat = -1;
    private long callAmount = 0;
    /**
     * Lower bound for raiseTo, and the value raiseTo resets to when the local turn starts.
     */
    private long minRaiseTo = RAISE_STEP;
    /**
     * Kept as a string and only reformatted with withCommas for display.
     */
    private String balance = "0";
    private String message = "";

    /**
     * Raise target the user is choosing; sent with the RAISE action and never received from the
     * server.
     */
    private long raiseTo = RAISE_STEP;
    /**
     * Turn state from the previous applyState, so the turn-start reset and sound fire once per
     * turn.
     */
    private boolean wasMyTurn = false;
    private boolean smoothApplied = false;
    /**
     * Phase from the previous applyState, used to detect the moment showdown begins.
     */
    private int prevPhase = PokerMatch.PHASE_WAITING;
    /**
     * Zero means no win burst is drawn; otherwise it holds the clock value from when the local
     * player won.
     */
    private long winFlashStart = 0L;

    /**
     * Sets the inherited size fields to the design size. It fills names with "" so seated() never
     * reads null, and fills every card with -1 so nothing shows face up before the first state.
     */
    public PokerScreen(PokerScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
        for (int i = 0; i < SEATS; i++) names[i] = "";
        for (int i = 0; i < hole.length; i++) hole[i] = -1;
        for (int i = 0; i < community.length; i++) community[i] = -1;
    }

    // ---------------------------------------------------------------------
    // View-model helpers
    // ---------------------------------------------------------------------

    private boolean folded(int i) { return (flags[i] & 1) != 0; }
    /**
     * The bits combine, so 5 means dealt in and folded; myTurn and the draw code test several bits
     * together.
     */
    private boolean allIn(int i) { return (flags[i] & 2) != 0; }
    private boolean inHand(int i) { return (flags[i] & 4) != 0; }
    /**
     * Depends on names never holding null, which the constructor and pad guarantee.
     */
    private boolean seated(int i) { return !names[i].isEmpty(); }

    /**
     * The phase range test assumes PHASE_PREFLOP through PHASE_RIVER are ordered ints with the
     * betting rounds between them. A folded or all-in player is never asked to act, even while
     * toAct points at them.
     */
    private boolean myTurn() {
        return mySeat >= 0 && toAct == mySeat && phase >= PokerMatch.PHASE_PREFLOP && phase <= PokerMatch.PHASE_RIVER
                && inHand(mySeat) && !folded(mySeat) && !allIn(mySeat);
    }

    /** Any seated player may deal between hands. */
    private boolean canDeal() {
        // Dealing needs only a seat, not chips or an active hand, so any seated player can start
        // the next hand after showdown.
        return mySeat >= 0 && (phase == PokerMatch.PHASE_WAITING || phase == PokerMatch.PHASE_SHOWDOWN);
    }

    /** Cash Out is refused only while this seat's hand is being played, as on the server. */
    private boolean canCash() {
        // Example: a seat with 30k that folded in a previous hand is not in hand, so it may cash
        // out mid-round. An empty stack disables the button in every phase.
        return mySeat >= 0 && !(inHand(mySeat) && phase >= PokerMatch.PHASE_PREFLOP && phase <= PokerMatch.PHASE_RIVER)
                && stacks[mySeat] > 0;
    }

    /**
     * A player can commit at most what is already bet this round plus the remaining stack, for
     * example bet 2,000 and stack 10,000 give 12,000; a spectator gets 0.
     */
    private long maxRaiseTo() {
        return mySeat >= 0 ? bets[mySeat] + stacks[mySeat] : 0L;
    }

    // ---------------------------------------------------------------------
    // Layout / scaling
    // ---------------------------------------------------------------------

    /** Upload the card/chip textures with smooth (bilinear) filtering once, so
     *  the upscaled bitmaps do not render blocky. */
    private void ensureSmoothTextures() {
        // Skips until the client reference exists and runs only once. The flag is set after all
        // three textures are updated, so an early frame with no client retries later.
        if (smoothApplied || this.field_22787 == null) return;
        for (class_2960 id : new class_2960[] {CARDS, CARD_BACK, CHIPS}) {
            class_1044 tex = this.field_22787.method_1531().method_4619(id);
            tex.method_4527(true, false);
        }
        smoothApplied = true;
    }

    /** Uniform scale factor that fits the design into the viewport. */
    private float scale() {
        // The 2 / guiScale term keeps two physical pixels per design pixel at any GUI scale. It
        // shrinks only when the design plus a 10 px margin would not fit. Example: guiScale 3 on a
        // 640x360 scaled window gives 0.667, since 0.667 is below 350/256 and 630/440. The result
        // is then clamped to 0.35..2.0.
        double guiScale = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / guiScale);
        s = Math.min(s, Math.min((this.field_22790 - 10.0f) / DESIGN_H, (this.field_22789 - 10.0f) / DESIGN_W));
        return class_3532.method_15363(s, 0.35f, 2.0f);
    }

    /**
     * Centres the scaled design. With width 640 and s 0.667 the design is 293 wide, so originX
     * rounds (640 - 293.3) / 2 to 173.
     */
    private int originX(float s) { return Math.round((this.field_22789 - DESIGN_W * s) / 2.0f); }
    private int originY(float s) { return Math.round((this.field_22790 - DESIGN_H * s) / 2.0f); }

    // ---------------------------------------------------------------------
    // Render
    // ---------------------------------------------------------------------

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Runs before any card or chip is drawn, so the first frame that has a client already uses
        // the filtered textures.
        ensureSmoothTextures();
        this.method_25420(ctx, mouseX, mouseY, delta);

        float s = scale();
        int ox = originX(s), oy = originY(s);
        // Map the mouse to design space so hit-testing matches the scaled draw.
        int lmx = Math.round((mouseX - ox) / s);
        int lmy = Math.round((mouseY - oy) / s);

        class_4587 m = ctx.method_51448();
        // Translate happens before scale so the offset stays in screen units and design point (x,
        // y) lands at (ox + x*s, oy + y*s). The matching pop at the end keeps the transform from
        // leaking into later drawing.
        m.method_22903();
        m.method_46416(ox, oy, 0);
        m.method_22905(s, s, 1.0f);
        drawGui(ctx, lmx, lmy);
        m.method_22909();
    }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Intentionally empty: the whole table is drawn in method_25394(), under the
        // scale transform.
    }

    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {}

    /**
     * Draw order is stacking order: felt, board, seats, win burst, then the button rows on top so
     * the burst never hides them.
     */
    private void drawGui(class_332 ctx, int mx, int my) {
        // Table backdrop, the game header, and BALANCE.
        CasinoStyle.screenBg(ctx, DESIGN_W, DESIGN_H, "TEXAS HOLD'EM");
        CasinoStyle.title(ctx, this.field_22793, "TEXAS HOLD'EM", CX, 6, 1.35f);
        String balStr = withCommas(balance);
        // Right-aligned by subtracting the text width from the 12 px right margin; the bold
        // balance below ends at the same edge.
        ctx.method_51433(this.field_22793, "BALANCE", DESIGN_W - 12 - this.field_22793.method_1727("BALANCE"), 4,
                0xFF31E6D4, false);
        CasinoStyle.boldRight(ctx, this.field_22793, balStr, DESIGN_W - 12, 13, 0xFFFFC63D);

        drawFelt(ctx);

        // Community cards (face or empty slot), laid out horizontally on the felt.
        final int cardW = 26, cardH = 36, gap = 4;
        // 5*26 + 4*4 = 146 px, so startX is 220 - 73 = 147 and the board spans 147..293 at y
        // 102..138, centred on the felt.
        int total = 5 * cardW + 4 * gap;
        int startX = CX - total / 2;
        for (int i = 0; i < 5; i++) {
            int x = startX + i * (cardW + gap);
            int y = CY - cardH / 2;
            if (community[i] >= 0) {
                drawCard(ctx, x, y, cardW, cardH, community[i]);
            } else {
                drawCardSlot(ctx, x, y, cardW, cardH);
            }
        }

        // Pot pill above the board.
        CasinoStyle.pillLabel(ctx, this.field_22793,
                "POT  " + withCommas(Long.toString(pot)) + "   " + phaseName(),
                CX, 88, 0xFFFFC63D, 0xE6120725);

        // Opponents on the arc (self excluded; local shown at the bottom, or seat 0 for a spectator).
        for (int i = 0; i < SEATS; i++) {
            if (!seated(i)) continue;
            // Rotates seats so the local seat is slot 0. Adding SEATS before % keeps the result
            // non-negative, for example mySeat 3 and seat 2 give (2 - 3 + 8) % 8 = 7, which is
            // angle 16.
            int slot = (mySeat >= 0) ? (i - mySeat + SEATS) % SEATS : i;
            if (slot == 0 && mySeat >= 0) continue;
            // Slot 0 reaches this line only for a spectator, whose seat 0 goes at 90 degrees,
            // bottom centre at y CY + RYO = 184.
            double rad = Math.toRadians(slot == 0 ? 90 : OPP_ANGLE[slot - 1]);
            // Example: slot 4 is 268 degrees, cos about -0.035 and sin about -0.999, giving the
            // badge centre (213, 56) near the top of the rail.
            int bx = CX + (int) Math.round(RXO * Math.cos(rad));
            int by = CY + (int) Math.round(RYO * Math.sin(rad));
            drawOpponent(ctx, i, bx, by);
        }

        // Local player at the bottom, plus its hole cards.
        drawHero(ctx);

        // Open seats around the arc (any slot that has no player).
        for (int slot = 1; slot < SEATS; slot++) {
            // Uses the same rotation in reverse (seat = mySeat + slot), so an empty seat sits
            // exactly where that seat's badge would be.
            int seat = mySeat >= 0 ? (mySeat + slot) % SEATS : slot;
            if (!seated(seat)) {
                double rad = Math.toRadians(OPP_ANGLE[slot - 1]);
                int bx = CX + (int) Math.round(RXO * Math.cos(rad));
                int by = CY + (int) Math.round(RYO * Math.sin(rad));
                CasinoStyle.ring(ctx, bx, by, BADGE_R, 2, 0x66FFFFFF);
                CasinoStyle.pillLabel(ctx, this.field_22793, "open", bx, by,
                        0xFF8E7FB0, 0x88160A2C);
            }
        }

        if (winFlashStart > 0) {
            // Passes the elapsed time since the flash started, read with the same clock call that
            // set winFlashStart in applyState.
            CasinoStyle.winBurst(ctx, CX, CY, class_156.method_658() - winFlashStart);
        }

        drawActionRow(ctx, mx, my);
        drawLobbyRow(ctx, mx, my);

        // Status line along the top.
        String msg = message == null || message.isEmpty()
                ? (mySeat < 0 ? "Spectating - open the table without sneaking to sit" : "") : message;
        if (!msg.isEmpty()) {
            CasinoStyle.boldCentered(ctx, this.field_22793, msg, CX, 31, 0xFFF4EEFF);
        }
    }

    /**
     * Each oval is drawn smaller on top of the previous one, so the visible bands are 3 px glow, 3
     * px rail and 3 px gold. The dark felt band is then 17 px wide at the sides and 9 px at top
     * and bottom around the bright centre.
     */
    private void drawFelt(class_332 ctx) {
        // Outer glow, dark rail, gold trim and two layers of green felt.
        CasinoStyle.fillOvalRail(ctx, CX, CY, RX + 6, RY + 6, CasinoStyle.withAlpha(0xFFB06CFF, 0x55));
        CasinoStyle.fillOvalRail(ctx, CX, CY, RX + 3, RY + 3, 0xFF3A1E6E);
        CasinoStyle.fillOvalRail(ctx, CX, CY, RX, RY, 0xFFFFC63D);
        CasinoStyle.fillOvalRail(ctx, CX, CY, RX - 3, RY - 3, 0xFF0A5E30);
        CasinoStyle.fillOvalRail(ctx, CX, CY, RX - 20, RY - 12, 0xFF12904A);
    }

    private void drawOpponent(class_332 ctx, int i, int bx, int by) {
        boolean turn = toAct == i && phase >= PokerMatch.PHASE_PREFLOP && phase <= PokerMatch.PHASE_RIVER;
        // Folded takes precedence over being the one to act, so a folded seat stays grey even if
        // toAct points at it.
        int ring = folded(i) ? 0xFF554F66 : turn ? 0xFFFFC63D : 0xFFB06CFF;
        // Hole cards peek just beside the seat: two small cards, on the side
        // facing the table centre.
        if (inHand(i) && !folded(i)) {
            // Unit vector from the badge toward the table centre, scaled to 21 px. Math.max(1,
            // ...) avoids dividing by zero for a badge at the centre. Example: a badge at (213,
            // 56) gives an offset of about (2, 21), so its cards sit at (215, 77).
            double ux = CX - bx, uy = CY - by;
            double len = Math.max(1, Math.hypot(ux, uy));
            int ccx = bx + (int) Math.round(ux / len * 21);
            int ccy = by + (int) Math.round(uy / len * 21);
            drawHoleMini(ctx, i, ccx, ccy);
        }
        // Three concentric circles of radius 13, 12 and 10: a translucent halo, the
        // status-coloured ring, and a dark inner face for the initial.
        CasinoStyle.fillCircle(ctx, bx, by, BADGE_R + 1, CasinoStyle.withAlpha(ring, 0x66));
        CasinoStyle.fillCircle(ctx, bx, by, BADGE_R, ring);
        CasinoStyle.fillCircle(ctx, bx, by, BADGE_R - 2, folded(i) ? 0xFF2A2536 : 0xFF241148);
        // Guards against an empty name even though callers pass only seated players.
        String initial = names[i].isEmpty() ? "?" : names[i].substring(0, 1).toUpperCase();
        class_2561 it = class_2561.method_43470(initial).method_27692(class_124.field_1067);
        ctx.method_51439(this.field_22793, it, bx - this.field_22793.method_27525(it) / 2, by - 4,
                folded(i) ? 0xFF9A90B4 : 0xFFF4EEFF, false);
        // Dealer button marker on the badge.
        if (i == button) {
            CasinoStyle.fillCircle(ctx, bx + BADGE_R - 1, by - BADGE_R + 2, 5, 0xFFFFFFFF);
            ctx.method_51433(this.field_22793, "D", bx + BADGE_R - 4, by - BADGE_R - 2, 0xFF000000, false);
        }
        // Name + stack/status pill outside the badge.
        String sub = folded(i) ? "FOLD" : (allIn(i) ? "ALL-IN" : shortAmount(stacks[i]));
        String label = this.field_22793.method_27523(names[i], 62) + "  " + sub;
        int labelColor = folded(i) ? 0xFFC3B0E8 : (allIn(i) ? 0xFFFFC63D : 0xFFF4EEFF);
        // Upper-half seats get their pill above the badge and lower-half seats below it, so labels
        // point away from the felt.
        int py = (by < CY) ? by - BADGE_R - 8 : by + BADGE_R + 8;
        // Keeps the pill centre within 52..388 so it stays inside the design width; a badge at x
        // 406 gets its label at 388.
        int px = class_3532.method_15340(bx, 52, DESIGN_W - 52);
        CasinoStyle.pillLabel(ctx, this.field_22793, label, px, py, labelColor, 0xE6160A2C);
        // Bet a touch in front of the badge, toward the felt.
        if (bets[i] > 0) {
            // Puts the chip 38% of the way from the badge to the centre, minus 6 to centre the 12
            // px chip on that point.
            int chx = bx + (int) Math.round((CX - bx) * 0.38) - 6;
            int chy = by + (int) Math.round((CY - by) * 0.38) - 6;
            drawChip(ctx, chx, chy, 12, chipIndexFor(bets[i]));
            CasinoStyle.bold(ctx, this.field_22793, shortAmount(bets[i]), chx + 14, chy + 2, 0xFFF4EEFF);
        }
    }

    /**
     * The hero has a fixed position instead of an orbit slot. Cards go at x 191..217 and 223..249,
     * y 146..182, with the nameplate at y 194 just above the action row at 210.
     */
    private void drawHero(class_332 ctx) {
        if (mySeat < 0) return;
        int i = mySeat;
        final int hcW = 26, hcH = 36;
        int hcx = CX - hcW - 3;
        int hcy = CY + 26;
        boolean showCards = inHand(i) && !folded(i);
        if (showCards) {
            // drawFace shows a card back for any -1, so a hand whose cards are not yet known still
            // shows two cards.
            int c0 = hole[i * 2], c1 = hole[i * 2 + 1];
            drawFace(ctx, hcx, hcy, hcW, hcH, c0);
            drawFace(ctx, CX + 3, hcy, hcW, hcH, c1);
        }
        // Local nameplate pill with stack/status; highlighted when it is your turn.
        boolean turn = toAct == i && phase >= PokerMatch.PHASE_PREFLOP && phase <= PokerMatch.PHASE_RIVER;
        String stack = folded(i) ? "FOLD" : (allIn(i) ? "ALL-IN" : shortAmount(stacks[i]));
        CasinoStyle.pillLabel(ctx, this.field_22793, names[i] + "   " + stack, CX, 194,
                0xFF31E6D4, turn ? 0xF03A2A08 : 0xE6160A2C);
        // Evaluated every frame from the current arrays, so the label changes as soon as new
        // community cards arrive.
        String hand = heroHandLabel();
        if (hand != null && showCards) {
            CasinoStyle.pillLabel(ctx, this.field_22793, hand, CX + 92, hcy + hcH - 4,
                    0xFFFFC63D, 0xE6160A2C);
        }
        // Dealer button + committed-bet chip.
        if (i == button) {
            // Dealer marker left of the first hero card, centred at (180, 164).
            CasinoStyle.fillCircle(ctx, CX - hcW - 14, hcy + hcH / 2, 6, 0xFFFFFFFF);
            ctx.method_51433(this.field_22793, "D", CX - hcW - 17, hcy + hcH / 2 - 4, 0xFF000000, false);
        }
        if (bets[i] > 0) {
            drawChip(ctx, CX - 6, hcy - 18, 12, chipIndexFor(bets[i]));
            CasinoStyle.bold(ctx, this.field_22793, shortAmount(bets[i]), CX + 8, hcy - 16, 0xFFF4EEFF);
        }
    }

    /** Category of the local player's best hand once at least five cards are
     *  known, else null. */
    private String heroHandLabel() {
        // Both hole cards must be known. Undealt board slots (-1) are skipped, so pre-flop has
        // only two cards and returns null, and the label first appears on the flop with five.
        if (mySeat < 0) return null;
        int c0 = hole[mySeat * 2], c1 = hole[mySeat * 2 + 1];
        if (c0 < 0 || c1 < 0) return null;
        List<Card> cs = new ArrayList<>();
        cs.add(Card.fromIndex(c0));
        cs.add(Card.fromIndex(c1));
        for (int cc : community) if (cc >= 0) cs.add(Card.fromIndex(cc));
        if (cs.size() < 5) return null;
        return PokerHand.categoryName(PokerHand.evaluate(cs));
    }

    /** A tiny two-card "peek" sized for a seat badge. */
    private void drawHoleMini(class_332 ctx, int i, int cx, int cy) {
        // Two 11x15 cards with a 2 px gap, centred on the point drawOpponent computed; unknown
        // cards show their back.
        int w = 11, h = 15;
        int c0 = hole[i * 2], c1 = hole[i * 2 + 1];
        if (c0 >= 0) drawCard(ctx, cx - w - 1, cy - h / 2, w, h, c0);
        else drawCardBack(ctx, cx - w - 1, cy - h / 2, w, h);
        if (c1 >= 0) drawCard(ctx, cx + 1, cy - h / 2, w, h, c1);
        else drawCardBack(ctx, cx + 1, cy - h / 2, w, h);
    }

    private void drawFace(class_332 ctx, int x, int y, int w, int h, int idx) {
        if (idx >= 0) drawCard(ctx, x, y, w, h, idx);
        else drawCardBack(ctx, x, y, w, h);
    }

    private void drawActionRow(class_332 ctx, int mx, int my) {
        // clampRaise runs before drawing so the amount shown is the one Raise would send.
        if (!myTurn()) return;
        clampRaise();
        CasinoStyle.button(ctx, this.field_22793, FOLD_X, A_Y, FOLD_W, A_H, "Fold",
                0xFFE23B5B, hover(mx, my, FOLD_X, A_Y, FOLD_W, A_H), true);
        // Checks the same callAmount <= 0 test as the click handler, so the label matches the
        // action that is sent.
        String callLbl = callAmount <= 0 ? "Check" : "Call " + shortAmount(callAmount);
        CasinoStyle.button(ctx, this.field_22793, CALL_X, A_Y, CALL_W, A_H, callLbl,
                0xFF15C06E, hover(mx, my, CALL_X, A_Y, CALL_W, A_H), true);
        // Raise amount stepper:  -  [ amount ]  +  then the Raise action.
        CasinoStyle.button(ctx, this.field_22793, RMINUS_X, A_Y, RSTEP_W, A_H, "-", 0xFF6E3AC4, false, true);
        CasinoStyle.panel(ctx, RAMT_X, A_Y, RAMT_W, A_H, 0xFF160D06, 0xFF0E0804, 0xFFB06CFF);
        CasinoStyle.boldCentered(ctx, this.field_22793, shortAmount(raiseTo),
                RAMT_X + RAMT_W / 2, A_Y + (A_H - 8) / 2, 0xFFFFC63D);
        CasinoStyle.button(ctx, this.field_22793, RPLUS_X, A_Y, RSTEP_W, A_H, "+", 0xFF6E3AC4, false, true);
        CasinoStyle.button(ctx, this.field_22793, RAISE_X, A_Y, RAISE_W, A_H, "Raise",
                0xFF3E77E6, hover(mx, my, RAISE_X, A_Y, RAISE_W, A_H), true);
        CasinoStyle.button(ctx, this.field_22793, ALLIN_X, A_Y, ALLIN_W, A_H, "All-In",
                0xFFD79A26, hover(mx, my, ALLIN_X, A_Y, ALLIN_W, A_H), true);
    }

    private void drawLobbyRow(class_332 ctx, int mx, int my) {
        // Spectators get a label instead of buttons; the click handler also returns early for
        // them, so no undrawn button reacts.
        if (mySeat < 0) {
            CasinoStyle.pillLabel(ctx, this.field_22793,
                    "\u25C9 SPECTATING - watch only", CX, L_Y + 9, 0xFF31E6D4, 0xE6160A2C);
            return;
        }
        // Only Cash Out and Deal pass a computed enabled flag; Buy In and Leave Table are always
        // enabled.
        CasinoStyle.button(ctx, this.field_22793, BUYIN_X, L_Y, BUYIN_W, L_H, "Buy In " + shortAmount(BUYIN_STEP),
                0xFF15C06E, hover(mx, my, BUYIN_X, L_Y, BUYIN_W, L_H), true);
        CasinoStyle.button(ctx, this.field_22793, CASH_X, L_Y, CASH_W, L_H, "Cash Out",
                0xFF3E77E6, hover(mx, my, CASH_X, L_Y, CASH_W, L_H), canCash());
        CasinoStyle.button(ctx, this.field_22793, DEAL_X, L_Y, DEAL_W, L_H, "Deal",
                0xFFD79A26, hover(mx, my, DEAL_X, L_Y, DEAL_W, L_H), canDeal());
        CasinoStyle.button(ctx, this.field_22793, LEAVE_X, L_Y, LEAVE_W, L_H, "Leave Table",
                0xFFE23B5B, hover(mx, my, LEAVE_X, L_Y, LEAVE_W, L_H), true);
    }

    // ---------------------------------------------------------------------
    // Input (mouse position mapped to design space).
    // ---------------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int btn) {
        // The same scale and origin as rendering, but without rounding the design coordinates.
        float s = scale();
        double lx = (mouseX - originX(s)) / s;
        double ly = (mouseY - originY(s)) / s;
        // Spectators skip every hit test, matching the rows that are not drawn for them.
        if (mySeat < 0) {
            return super.method_25402(mouseX, mouseY, btn);
        }
        // Action codes: 0 fold, 1 check, 2 call, 3 raise, 4 all-in, 5 deal, 6 buy in, 7 cash out.
        if (myTurn()) {
            // Action buttons are tested only when myTurn, the same condition under which
            // drawActionRow draws them.
            if (inRect(lx, ly, FOLD_X, A_Y, FOLD_W, A_H)) { send(PokerNetworking.FOLD, 0); return true; }
            if (inRect(lx, ly, CALL_X, A_Y, CALL_W, A_H)) {
                send(callAmount <= 0 ? PokerNetworking.CHECK : PokerNetworking.CALL, 0); return true;
            }
            // Minus stops at minRaiseTo and plus stops at maxRaiseTo. Example: min 4,000 and
            // raiseTo 5,000 go to 4,000; max 11,000 and raiseTo 10,000 go to 11,000.
            if (inRect(lx, ly, RMINUS_X, A_Y, RSTEP_W, A_H)) { raiseTo = Math.max(minRaiseTo, raiseTo - RAISE_STEP); clampRaise(); click(); return true; }
            if (inRect(lx, ly, RPLUS_X, A_Y, RSTEP_W, A_H)) { raiseTo = Math.min(maxRaiseTo(), raiseTo + RAISE_STEP); clampRaise(); click(); return true; }
            // Clamped again before sending in case a state update changed the bounds after the
            // last frame.
            if (inRect(lx, ly, RAISE_X, A_Y, RAISE_W, A_H)) { clampRaise(); send(PokerNetworking.RAISE, raiseTo); return true; }
            if (inRect(lx, ly, ALLIN_X, A_Y, ALLIN_W, A_H)) { send(PokerNetworking.ALLIN, 0); return true; }
        }
        // Sends the fixed step with no local balance check.
        if (inRect(lx, ly, BUYIN_X, L_Y, BUYIN_W, L_H)) { send(PokerNetworking.BUYIN, BUYIN_STEP); return true; }
        if (inRect(lx, ly, CASH_X, L_Y, CASH_W, L_H)) {
            // A disabled Cash Out or Deal still clicks and consumes the event but sends nothing.
            if (canCash()) send(PokerNetworking.CASHOUT, 0); else { click(); } return true;
        }
        if (inRect(lx, ly, DEAL_X, L_Y, DEAL_W, L_H)) {
            if (canDeal()) send(PokerNetworking.DEAL, 0); else { click(); } return true;
        }
        // Sends no action; it calls method_25419 on this screen and consumes the click.
        if (inRect(lx, ly, LEAVE_X, L_Y, LEAVE_W, L_H)) { this.method_25419(); return true; }
        return super.method_25402(mouseX, mouseY, btn);
    }

    /**
     * Every sent action also plays the click sound, so feedback does not wait for the server.
     */
    private void send(int action, long amount) {
        ClientPlayNetworking.send(new PokerNetworking.ActionC2S(action, amount));
        click();
    }

    private void click() {
        // Pitch 1.0 and volume 0.6 go through playSound in the order of its parameter names.
        playSound(class_3417.field_15015.comp_349(), 1.0f, 0.6f);
    }

    /** Keep raiseTo inside [minRaiseTo, maxRaiseTo]. */
    private void clampRaise() {
        // If the stack cannot reach the minimum raise, lo drops to hi so raiseTo becomes the whole
        // stack. Example: min 4,000, bet 0, stack 3,000 gives 3,000; a spectator gets 0.
        long lo = minRaiseTo, hi = maxRaiseTo();
        if (hi < lo) lo = hi;
        raiseTo = class_3532.method_53062(raiseTo, lo, Math.max(lo, hi));
    }

    @Override
    public boolean method_25421() { return false; }

    /** Called by the client receiver to refresh the view. */
    public void applyState(PokerNetworking.PokerStateS2C p) {
        System.arraycopy(pad(p.names(), SEATS), 0, names, 0, SEATS);
        System.arraycopy(p.stacks(), 0, stacks, 0, Math.min(SEATS, p.stacks().length));
        System.arraycopy(p.bets(), 0, bets, 0, Math.min(SEATS, p.bets().length));
        System.arraycopy(p.flags(), 0, flags, 0, Math.min(SEATS, p.flags().length));
        System.arraycopy(p.hole(), 0, hole, 0, Math.min(hole.length, p.hole().length));
        System.arraycopy(p.community(), 0, community, 0, Math.min(5, p.community().length));
        pot = p.pot();
        toAct = p.toAct();
        button = p.button();
        phase = p.phase();
        mySeat = p.mySeat();
        callAmount = p.callAmount();
        minRaiseTo = p.minRaiseTo();
        balance = p.balance();
        message = p.message();

        // Entering showdown: celebrate if the result message names the local player.
        if (phase == PokerMatch.PHASE_SHOWDOWN && prevPhase != PokerMatch.PHASE_SHOWDOWN) {
            String me = this.field_22787 != null && this.field_22787.field_1724 != null
                    ? this.field_22787.field_1724.method_7334().getName() : "";
            // Treats the round as won only when the message begins with the local profile name
            // followed by " wins"; an empty name never matches.
            if (!me.isEmpty() && message != null && message.startsWith(me + " wins")) {
                winFlashStart = class_156.method_658();
                CasinoStyle.playWinSound(this.field_22787);
            } else {
                // Any other showdown result plays this sound instead, at pitch 1.2 and volume 0.5.
                playSound(class_3417.field_14793.comp_349(), 1.2f, 0.5f);
            }
        }
        // Updated after the check so the next call compares against this phase.
        prevPhase = phase;

        boolean turnNow = myTurn();
        // On the first update of a new turn, raiseTo restarts at the new minimum instead of
        // carrying over the last turn's value.
        if (turnNow && !wasMyTurn) {
            raiseTo = minRaiseTo;
            playSound(class_3417.field_14622.comp_349(), 1.4f, 0.7f);
        }
        wasMyTurn = turnNow;
        // Runs on every update, not only on turns, so a changed minimum or stack re-bounds raiseTo
        // right away.
        clampRaise();
    }

    /**
     * Always returns n entries. Example: a 3-name array with n 8 gives those three names followed
     * by five "", and null entries or a null array also become "".
     */
    private static String[] pad(String[] src, int n) {
        String[] out = new String[n];
        for (int i = 0; i < n; i++) out[i] = (src != null && i < src.length && src[i] != null) ? src[i] : "";
        return out;
    }

    // ---------------------------------------------------------------------
    // Drawing helpers
    // ---------------------------------------------------------------------

    private void drawCard(class_332 ctx, int x, int y, int w, int h, int index) {
        // index is 0..51, with four consecutive indices per rank. Example: index 50 gives rank 14,
        // column 12 and row 2, so the cell starts at u 768, v 176.
        int rank = (index / 4) + 2;   // 2..14
        int suit = index % 4;
        int col = rank - 2;
        float u = col * 64f, v = suit * 88f;
        ctx.method_25293(CARDS, x, y, w, h, u, v, 64, 88, 832, 352);
    }

    private void drawCardBack(class_332 ctx, int x, int y, int w, int h) {
        // Stretches the whole 64x88 back texture into the target rectangle.
        ctx.method_25293(CARD_BACK, x, y, w, h, 0, 0, 64, 88, 64, 88);
    }

    private void drawCardSlot(class_332 ctx, int x, int y, int w, int h) {
        // Translucent dark fill with a faint border marks a board slot that has not been dealt.
        ctx.method_25294(x, y, x + w, y + h, 0x33000000);
        CasinoStyle.neonBorder(ctx, x, y, w, h, CasinoStyle.withAlpha(0xFFFFFFFF, 0x55));
    }

    private void drawChip(class_332 ctx, int x, int y, int size, int index) {
        // index picks the 64 px column; chipIndexFor keeps it within the seven cells.
        ctx.method_25293(CHIPS, x, y, size, size, index * 64f, 0, 64, 64, 448, 64);
    }

    /** Largest CHIP_VALUES index whose value is <= the amount. */
    private int chipIndexFor(long amount) {
        // Scans every denomination and keeps the last one not above the amount. Example: 75,000
        // gives index 3 (50,000), and anything under 1,000 still gives 0.
        int idx = 0;
        for (int i = 0; i < CHIP_VALUES.length; i++) if (amount >= CHIP_VALUES[i]) idx = i;
        return idx;
    }

    private String phaseName() {
        // The default covers PHASE_WAITING and any unknown phase value.
        return switch (phase) {
            case PokerMatch.PHASE_PREFLOP -> "Pre-flop";
            case PokerMatch.PHASE_FLOP -> "Flop";
            case PokerMatch.PHASE_TURN -> "Turn";
            case PokerMatch.PHASE_RIVER -> "River";
            case PokerMatch.PHASE_SHOWDOWN -> "Showdown";
            default -> "Waiting";
        };
    }

    private void playSound(class_3414 sound, float pitch, float volume) {
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
        }
    }

    /**
     * Edges are inclusive, so a 62-wide button accepts 63 px; the gaps between buttons keep
     * neighbours from overlapping.
     */
    private boolean inRect(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    /**
     * Same inclusive test as inRect, applied to the rounded mouse coordinates from rendering.
     */
    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /** 1500 -> "1.5k", 20000 -> "20k", 950 -> "950"; for chips, pot and stacks
     *  so they never overflow a small badge. */
    private String shortAmount(long a) {
        // Whole values print without a decimal and others with one decimal. Example: 2,500,000
        // gives "2.5M", 20,000 gives "20k" and 1,234 gives "1.2k".
        if (a >= 1_000_000) {
            double m = a / 1_000_000.0;
            return (m == Math.floor(m) ? String.valueOf((long) m) : String.format("%.1f", m)) + "M";
        }
        if (a >= 1_000) {
            double k = a / 1000.0;
            return (k == Math.floor(k) ? String.valueOf((long) k) : String.format("%.1f", k)) + "k";
        }
        return String.valueOf(a);
    }

    /**
     * Null or empty gives "0". It walks right to left, adding a comma after every third digit only
     * when another digit follows to the left. Example: "1234567" gives "1,234,567" and "-1234"
     * gives "-1,234", because the minus sign is not a digit.
     */
    private static String withCommas(String num) {
        if (num == null || num.isEmpty()) return "0";
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = num.length() - 1; i >= 0; i--) {
            char c = num.charAt(i);
            sb.append(c);
            if (Character.isDigit(c)) {
                count++;
                if (count % 3 == 0 && i > 0 && Character.isDigit(num.charAt(i - 1))) sb.append(',');
            }
        }
        return sb.reverse().toString();
    }
}
