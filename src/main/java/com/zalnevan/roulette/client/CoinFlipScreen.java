/*
 * Draws a two-seat coin flip table scaled from a fixed 380 by 320 design, sends chip, MATCH, CLEAR
 * and FLIP clicks to the server, and animates the results the server returns. Server packets
 * arrive through applyState and applyResult. applyResult starts a timed flip, and while it runs
 * applyState holds the roster in pending and the result's balance waits in pendingBalance. Each
 * draw call checks the clock and calls land once FLIP_MS has passed; land releases both held
 * values and plays the win or lose sound. Drawing and clicks both use scale, ox and oy, so the hit
 * boxes line up with what is drawn.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.CoinFlip;
import com.zalnevan.roulette.network.CoinFlipNetworking;
import com.zalnevan.roulette.screen.CoinFlipScreenHandler;

import java.math.BigInteger;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_465;

/**
 * Two-seat coin flip table: both seats with their names and wagers, the coin in
 * the middle, a chip tray and MATCH / CLEAR / FLIP. Seat 1 wins on heads, seat 2
 * on tails; the pot goes to one seat.
 */
public class CoinFlipScreen extends class_465<CoinFlipScreenHandler> {

    /**
     * Chip denominations in tray order. Chip i is drawn at TRAY_X0 + i * TRAY_STEP in
     * CHIP_COLORS[i], so CHIP_COLORS needs at least as many entries as this array.
     */
    private static final long[] CHIPS = {1_000L, 5_000L, 10_000L, 50_000L, 100_000L, 500_000L, 1_000_000L};
    private static final int[] CHIP_COLORS = {CasinoStyle.BTN_BLUE, CasinoStyle.BTN_RED, CasinoStyle.BTN_GREEN,
            CasinoStyle.BTN_PURPLE, CasinoStyle.BTN_GOLD, CasinoStyle.PINK, CasinoStyle.CYAN};

    // ---- logical design size ----
    private static final int DESIGN_W = 380, DESIGN_H = 320, CX = DESIGN_W / 2;
    /**
     * All positions and sizes are in design units and are scaled together at draw time.
     */
    private static final int LEAVE_X = 8, LEAVE_Y = 5, LEAVE_W = 56, LEAVE_H = 18;
    /**
     * Seat B ends at 244 + 124 = 368, which leaves the same 12-unit margin on the right as seat A
     * has on the left.
     */
    private static final int SEAT_A_X = 12, SEAT_B_X = 244, SEAT_Y = 44, SEAT_W = 124, SEAT_H = 62;
    private static final int COIN_Y = 92, COIN_R = 30;
    /**
     * Seven chip centres run from 58 to 58 + 6 * 44 = 322. With radius 15 the row spans 43 to 337.
     */
    private static final int TRAY_X0 = 58, TRAY_STEP = 44, TRAY_Y = 238, CHIP_R = 15;
    /**
     * Each button starts 8 units after the previous one ends: 8 + 116 + 8 = 132 and 132 + 116 + 8
     * = 256. FLIP ends at 372.
     */
    private static final int BTN_Y = 264, BTN_W = 116, BTN_H = 24, MATCH_X = 8, CLEAR_X = 132, FLIP_X = 256;
    /**
     * Sets the length of the coin animation, and also how long the new balance and any held roster
     * stay hidden.
     */
    private static final long FLIP_MS = 1800L;

    // ---- state, mirrored from the server ----
    private String nameA = "", nameB = "", balance = "0", pendingBalance = null;
    /**
     * Each state that arrives mid-flip overwrites this field, so only the latest one is applied at
     * landing.
     */
    private CoinFlipNetworking.MatchStateS2C pending;
    private long wagerA = 0, wagerB = 0;
    // last flip: landed side, winning seat (0 = seat 1, 1 = seat 2), own net
    private int landed = -1, winnerSeat = -1, startFace = CoinFlip.HEADS;
    private String net = "0";
    /**
     * flipStart 0 means no flip has started yet. A positive flipStart with landedAt 0 means the
     * coin is in the air.
     */
    private long flipStart = 0, landedAt = 0;

    /**
     * The size fields get the unscaled design size. The on-screen size comes from scale() on every
     * frame.
     */
    public CoinFlipScreen(CoinFlipScreenHandler handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
    }

    /**
     * The spectator mode is read only from whether the text from method_25440 contains
     * "Spectating".
     */
    private boolean spectating() { return this.method_25440().getString().contains("Spectating"); }
    /**
     * True from applyResult until land stamps landedAt.
     */
    private boolean flipping() { return flipStart > 0 && landedAt == 0; }
    /**
     * An empty name marks an open seat.
     */
    private boolean bothSeated() { return !nameA.isEmpty() && !nameB.isEmpty(); }
    /**
     * For example, wagers of 5,000 and 5,000 are ready, while 0 and 0 are not.
     */
    private boolean flipReady() { return bothSeated() && wagerA > 0 && wagerA == wagerB && !flipping(); }

    /**
     * Compares the local player's profile name with both seat names. It returns -1 for a spectator
     * or when there is no player. If both seats hold the same name, seat 0 is chosen.
     */
    private int mySeat() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return -1;
        String me = this.field_22787.field_1724.method_7334().getName();
        return me.equals(nameA) ? 0 : me.equals(nameB) ? 1 : -1;
    }

    /**
     * Starts from 2 / gui, limits it so the design plus a 10-unit margin fits both field_22790 and
     * field_22789, then clamps it to 0.35..2. For example, gui 1 starts at 2.0, and field_22790 =
     * 330 caps it at (330 - 10) / 320 = 1.0.
     */
    private float scale() {
        double gui = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / gui);
        s = Math.min(s, Math.min((field_22790 - 10f) / DESIGN_H, (field_22789 - 10f) / DESIGN_W));
        return class_3532.method_15363(s, 0.35f, 2.0f);
    }
    /**
     * Centres the scaled design. For example, field_22789 = 480 with s = 1 gives (480 - 380) / 2 =
     * 50.
     */
    private int ox(float s) { return Math.round((field_22789 - DESIGN_W * s) / 2f); }
    private int oy(float s) { return Math.round((field_22790 - DESIGN_H * s) / 2f); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        float s = scale();
        int ax = ox(s), ay = oy(s);
        // Reverses the offset and scale, so the mouse position is in the same design units as the
        // layout constants.
        int mx = Math.round((mouseX - ax) / s), my = Math.round((mouseY - ay) / s);
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(ax, ay, 0);
        m.method_22905(s, s, 1f);
        // draw and every helper work only in design units.
        draw(ctx, mx, my);
        m.method_22909();
    }
    @Override
    protected void method_2389(class_332 ctx, float delta, int mx, int my) {}
    @Override
    protected void method_2388(class_332 ctx, int mx, int my) {}

    private void draw(class_332 ctx, int mx, int my) {
        long now = System.currentTimeMillis();
        // The landing happens only inside draw. Until a frame is drawn at or after flipStart +
        // FLIP_MS, flipping() stays true and clicks stay blocked.
        if (flipping() && now >= flipStart + FLIP_MS) land(now);

        // ---- header: LEAVE | title | balance ----
        CasinoStyle.screenBg(ctx, DESIGN_W, DESIGN_H, "COIN FLIP");
        CasinoStyle.title(ctx, this.field_22793, "COIN FLIP", CX, 6, 1.7f);
        csButton(ctx, LEAVE_X, LEAVE_Y, LEAVE_W, LEAVE_H, "LEAVE", CasinoStyle.BTN_RED, true, mx, my);
        CasinoStyle.boldRight(ctx, this.field_22793, "BALANCE", DESIGN_W - 12, 4, CasinoStyle.CYAN);
        CasinoStyle.boldRight(ctx, this.field_22793, withCommas(balance), DESIGN_W - 12, 15, CasinoStyle.GOLD);

        // ---- felt: seats, coin, pot, result ----
        CasinoStyle.panel(ctx, 8, 34, DESIGN_W - 16, 178, CasinoStyle.FELT_TOP, CasinoStyle.FELT_BOT, CasinoStyle.GOLD);
        // Computed once per frame and shared by both seats.
        int me = mySeat();
        drawSeat(ctx, 0, SEAT_A_X, nameA, wagerA, me == 0);
        drawSeat(ctx, 1, SEAT_B_X, nameB, wagerB, me == 1);
        drawCoin(ctx, now);
        CasinoStyle.pillLabel(ctx, this.field_22793, "POT  " + withCommas(Long.toString(wagerA + wagerB)),
                CX, 136, CasinoStyle.GOLD, 0xE6120725);
        // The last result stays on screen until the next applyResult resets landedAt to 0.
        if (landedAt > 0) {
            CasinoStyle.title(ctx, this.field_22793, CoinFlip.name(landed).toUpperCase() + "!", CX, 146, 1.6f);
            text(ctx, "Seat " + (winnerSeat + 1) + " wins the pot!", 166, CasinoStyle.TEXT);
            // The sign is read from the net string. A leading "-" is a loss, exactly "0" is
            // neutral, and anything else gets a "+". For example, "2500" shows as "+2,500".
            boolean lost = net.startsWith("-"), zero = net.equals("0");
            text(ctx, "Your net: " + (lost || zero ? "" : "+") + withCommas(net), 180,
                    lost ? CasinoStyle.LOSE : zero ? CasinoStyle.DIM : CasinoStyle.WIN);
            text(ctx, "Balance: " + withCommas(balance), 194, CasinoStyle.GOLD);
            // The burst is centred on the winning seat's panel. For seat 2 that is (244 + 62, 44 +
            // 31) = (306, 75).
            CasinoStyle.winBurst(ctx, (winnerSeat == 0 ? SEAT_A_X : SEAT_B_X) + SEAT_W / 2, SEAT_Y + SEAT_H / 2, now - landedAt);
        } else if (!flipping()) {
            text(ctx, "Heads: seat 1 takes the pot, tails: seat 2", 166, CasinoStyle.DIM);
        }

        // ---- controls (none for spectators) ----
        if (spectating()) {
            CasinoStyle.pillLabel(ctx, this.field_22793, "\u25c9 SPECTATING - watch only", CX, 250,
                    CasinoStyle.CYAN, 0xE6160A2C);
        } else {
            CasinoStyle.panel(ctx, 8, 218, DESIGN_W - 16, 40, CasinoStyle.INNER_TOP, CasinoStyle.INNER_BOT, CasinoStyle.NEON);
            for (int i = 0; i < CHIPS.length; i++) {
                int cx = TRAY_X0 + i * TRAY_STEP;
                // While flipping, chips are greyed out and lose their hover ring. method_25402
                // ignores clicks on them at the same time.
                int col = flipping() ? CasinoStyle.BTN_OFF : CHIP_COLORS[i];
                boolean hov = !flipping() && in(mx, my, cx - CHIP_R, TRAY_Y - CHIP_R, 2 * CHIP_R, 2 * CHIP_R);
                CasinoStyle.fillCircle(ctx, cx, TRAY_Y, CHIP_R, col);
                CasinoStyle.ring(ctx, cx, TRAY_Y, CHIP_R, 3, hov ? CasinoStyle.GOLD : CasinoStyle.lighten(col, 0.45f));
                CasinoStyle.boldCentered(ctx, this.field_22793, shortAmount(CHIPS[i]), cx, TRAY_Y - 4, CasinoStyle.TEXT);
            }
            // The enabled flags here set only how the buttons look and whether they highlight.
            // method_25402 decides on its own what a click sends.
            csButton(ctx, MATCH_X, BTN_Y, BTN_W, BTN_H, "MATCH", CasinoStyle.BTN_BLUE, !flipping() && wagerA != wagerB, mx, my);
            csButton(ctx, CLEAR_X, BTN_Y, BTN_W, BTN_H, "CLEAR", CasinoStyle.BTN_RED, !flipping(), mx, my);
            csButton(ctx, FLIP_X, BTN_Y, BTN_W, BTN_H, "FLIP", CasinoStyle.BTN_GREEN, flipReady(), mx, my);
        }

        // ---- status line ----
        String status = flipping() ? "Flipping..." : !bothSeated() ? "Waiting for a second player to sit down"
                : flipReady() ? (spectating() ? "Wagers matched" : "Wagers matched - press FLIP!")
                : spectating() ? "Both seats need equal wagers" : "Both seats need equal wagers (MATCH copies the other)";
        // Gold while flipping, the win colour when ready, dim otherwise.
        text(ctx, status, 298, flipping() ? CasinoStyle.GOLD : flipReady() ? CasinoStyle.WIN : CasinoStyle.DIM);
    }

    /**
     * The border colour is chosen in priority order: the winner after landing, then the local
     * player's own seat, then gold.
     */
    private void drawSeat(class_332 ctx, int seat, int x, String name, long wager, boolean mine) {
        int border = landedAt > 0 && winnerSeat == seat ? CasinoStyle.WIN : mine ? CasinoStyle.CYAN : CasinoStyle.GOLD;
        CasinoStyle.panel(ctx, x, SEAT_Y, SEAT_W, SEAT_H, CasinoStyle.darken(CasinoStyle.FELT_BOT, 0.35f),
                CasinoStyle.darken(CasinoStyle.FELT_BOT, 0.6f), border);
        int cx = x + SEAT_W / 2;
        // The seat index is passed to CoinFlip.name as a face value, so seat and face numbering
        // are shared here.
        CasinoStyle.pillLabel(ctx, this.field_22793, "SEAT " + (seat + 1) + " \u00b7 " + CoinFlip.name(seat).toUpperCase(),
                cx, SEAT_Y + 10, CasinoStyle.GOLD, 0xE6120725);
        CasinoStyle.boldCentered(ctx, this.field_22793, name.isEmpty() ? "Waiting for player" : name, cx, SEAT_Y + 24,
                name.isEmpty() ? CasinoStyle.DIM : mine ? CasinoStyle.CYAN : CasinoStyle.TEXT);
        CasinoStyle.boldCentered(ctx, this.field_22793, "Wager: " + withCommas(Long.toString(wager)), cx, SEAT_Y + 42,
                wager > 0 ? CasinoStyle.GOLD : CasinoStyle.DIM);
    }

    /** The coin spins about its vertical axis while tossed up, and eases out on the landed face. */
    private void drawCoin(class_332 ctx, long now) {
        // At rest the coin shows the landed face, or startFace before any flip. rx is the
        // horizontal radius and lift is the upward offset.
        int face = landed >= 0 ? landed : startFace, rx = COIN_R, lift = 0;
        if (flipping()) {
            // t is elapsed time as a fraction from 0 to 1. ease = 1 - (1 - t)^3 puts most of the
            // turning early; for example t = 0.5 gives 0.875.
            float t = class_3532.method_15363((now - flipStart) / (float) FLIP_MS, 0f, 1f);
            float ease = 1f - (1f - t) * (1f - t) * (1f - t);
            // Ten half turns return to the starting face, and one extra is added when the landing
            // face differs. At ease = 1, round(angle / π) equals halfTurns, so the parity gives
            // landed.
            int halfTurns = 10 + (startFace != landed ? 1 : 0);
            double angle = ease * halfTurns * Math.PI;
            face = (startFace + (int) Math.round(angle / Math.PI)) % 2;
            // Narrowing by |cos(angle)| makes the coin look edge-on at odd quarter turns. The
            // minimum of 1 keeps the coin visible.
            rx = Math.max(1, (int) Math.round(COIN_R * Math.abs(Math.cos(angle))));
            // The height uses t rather than ease, so it peaks at 22 halfway through the flip and
            // is 0 at both ends.
            lift = (int) Math.round(Math.sin(Math.PI * t) * 22);
        }
        int cy = COIN_Y - lift;
        int base = face == CoinFlip.HEADS ? CasinoStyle.GOLD : CasinoStyle.lighten(CasinoStyle.DIM, 0.4f);
        // The shadow stays at the resting height and narrows by lift / 2. For example, at lift 22
        // it is 30 - 11 = 19 wide.
        CasinoStyle.fillOvalRail(ctx, CX, COIN_Y + COIN_R + 3, COIN_R - lift / 2, 3, 0x55000000);
        CasinoStyle.fillOvalRail(ctx, CX, cy + 2, rx + 1, COIN_R + 1, CasinoStyle.darken(base, 0.55f));
        CasinoStyle.fillOvalRail(ctx, CX, cy, rx, COIN_R, CasinoStyle.darken(base, 0.15f));
        // The inner face is drawn only when rx > 4. The letter is drawn only when rx > 10, and it
        // is squeezed horizontally by rx / COIN_R.
        if (rx > 4) CasinoStyle.fillOvalRail(ctx, CX, cy, rx * 4 / 5, COIN_R * 4 / 5, base);
        if (rx > COIN_R / 3) {
            class_2561 t = class_2561.method_43470(face == CoinFlip.HEADS ? "H" : "T").method_27692(class_124.field_1067);
            class_4587 m = ctx.method_51448();
            m.method_22903();
            m.method_46416(CX, cy, 0);
            m.method_22905(2.4f * rx / COIN_R, 2.4f, 1f);
            ctx.method_51439(this.field_22793, t, -this.field_22793.method_27525(t) / 2, -4, CasinoStyle.darken(base, 0.6f), false);
            m.method_22909();
        }
    }

    /**
     * landedAt is set first so that flipping() is false when applyState runs below; otherwise the
     * held state would just be held again. The roster is applied after the held balance, so the
     * roster's balance is the one that remains.
     */
    private void land(long now) {
        landedAt = now;
        if (pendingBalance != null) { balance = pendingBalance; pendingBalance = null; }
        if (pending != null) { applyState(pending); pending = null; }
        // Chooses the sound with the same sign test on the net string as the result text.
        if (net.startsWith("-")) CasinoStyle.playLoseSound(this.field_22787);
        else if (!net.equals("0")) CasinoStyle.playWinSound(this.field_22787);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Uses the same scale and offsets as rendering, so clicks hit exactly what is drawn.
        float s = scale();
        double lx = (mouseX - ox(s)) / s, ly = (mouseY - oy(s)) / s;
        // LEAVE works even while spectating or mid-flip.
        if (in(lx, ly, LEAVE_X, LEAVE_Y, LEAVE_W, LEAVE_H)) { this.method_25419(); return true; }
        // Any other click is consumed without effect while spectating or flipping.
        if (spectating() || flipping()) return true;
        // The chip hit area is the square that bounds the drawn circle.
        for (int i = 0; i < CHIPS.length; i++) {
            int cx = TRAY_X0 + i * TRAY_STEP;
            if (in(lx, ly, cx - CHIP_R, TRAY_Y - CHIP_R, 2 * CHIP_R, 2 * CHIP_R)) {
                // Only the chip amount is sent. The wagers on screen change only when the server
                // sends a new state.
                ClientPlayNetworking.send(new CoinFlipNetworking.PlaceChipC2S(CHIPS[i]));
                click(0.6f);
                return true;
            }
        }
        if (in(lx, ly, MATCH_X, BTN_Y, BTN_W, BTN_H)) { ClientPlayNetworking.send(CoinFlipNetworking.MatchC2S.INSTANCE); click(0.7f); return true; }
        if (in(lx, ly, CLEAR_X, BTN_Y, BTN_W, BTN_H)) { ClientPlayNetworking.send(CoinFlipNetworking.ClearC2S.INSTANCE); click(0.7f); return true; }
        if (in(lx, ly, FLIP_X, BTN_Y, BTN_W, BTN_H)) {
            // A click inside FLIP is consumed even when the flip is not ready, and nothing is
            // sent.
            if (flipReady()) { ClientPlayNetworking.send(CoinFlipNetworking.FlipC2S.INSTANCE); click(0.7f); }
            return true;
        }
        // Clicks outside all controls go to the parent handler.
        return super.method_25402(mouseX, mouseY, button);
    }

    /** ESC does not pause the game behind this screen. */
    @Override public boolean method_25421() { return false; }

    /**
     * Copies the server's seat names, wagers and balance. An empty name leaves that seat open.
     */
    public void applyState(CoinFlipNetworking.MatchStateS2C p) {
        // While the coin is in the air the new state waits until it lands.
        if (flipping()) { pending = p; return; }
        nameA = p.nameA(); nameB = p.nameB();
        wagerA = p.wagerA(); wagerB = p.wagerB();
        balance = p.balance();
    }

    /**
     * The new flip starts from the face the coin last showed, or from heads before any flip.
     */
    public void applyResult(CoinFlipNetworking.FlipResultS2C p) {
        startFace = landed >= 0 ? landed : CoinFlip.HEADS;
        landed = p.landed();
        winnerSeat = p.winnerSeat();
        net = p.net();
        // The balance is held back until land, so the new number does not reveal the outcome while
        // the coin is still in the air.
        pendingBalance = p.balance();
        flipStart = System.currentTimeMillis();
        // Resetting landedAt while flipStart is positive makes flipping() true, which locks input
        // and hides the previous result.
        landedAt = 0;
        playSound(class_3417.field_14622.comp_349(), 1.4f, 0.6f);
    }

    // ---------- primitives ----------
    private void csButton(class_332 ctx, int x, int y, int w, int h, String label, int base, boolean enabled, int mx, int my) {
        // The hover look applies only to enabled buttons.
        CasinoStyle.button(ctx, this.field_22793, x, y, w, h, label, base, enabled && in(mx, my, x, y, w, h), enabled);
    }
    private void text(class_332 ctx, String s, int y, int color) {
        CasinoStyle.boldCentered(ctx, this.field_22793, s, CX, y, color);
    }
    private void click(float volume) { playSound(class_3417.field_15015.comp_349(), 1f, volume); }
    /**
     * Does nothing when field_22787 is null.
     */
    private void playSound(class_3414 sound, float pitch, float volume) {
        if (this.field_22787 != null) this.field_22787.method_1483().method_4873(
                class_1109.method_4757(sound, pitch, volume));
    }
    /**
     * Edges are inclusive, so a box w wide accepts w + 1 whole-unit positions.
     */
    private boolean in(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }
    /**
     * Integer division truncates. For example, 1,500 shows as "1k" and 2,500,000 as "2M".
     */
    private static String shortAmount(long a) {
        return a >= 1_000_000 ? a / 1_000_000 + "M" : a >= 1_000 ? a / 1_000 + "k" : String.valueOf(a);
    }
    /**
     * BigInteger accepts numbers of any length, and Locale.ROOT fixes the grouping separator to
     * commas, so "1234567" becomes "1,234,567". If parsing fails, null or empty input shows "0"
     * and any other text is returned unchanged.
     */
    private static String withCommas(String num) {
        try { return String.format(Locale.ROOT, "%,d", new BigInteger(num)); }
        catch (RuntimeException e) { return num == null || num.isEmpty() ? "0" : num; }
    }
}
