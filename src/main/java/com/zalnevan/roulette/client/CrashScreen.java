/*
 * Draws and drives a client-side Crash casino panel: server state arrives through applyState, and
 * clicks go back as CrashNetworking.ActionC2S messages. All drawing uses a fixed 380x340 design
 * space that the render override scales and centres in the window. Mouse clicks are mapped back
 * into that space with the same scale() and ox/oy values. While a round runs, the multiplier and
 * curve are recomputed every frame from a local clock anchored by applyState; otherwise they stay
 * frozen at the server's crash or cash-out values. Bet, auto target and round start are never
 * changed locally: clicks only send actions, and new values appear with the next state packet.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.crash.CrashGame;
import com.zalnevan.roulette.network.CrashNetworking;
import com.zalnevan.roulette.screen.CrashHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_465;

/**
 * Casino Crash console: big rising multiplier graph, BET / CASH OUT
 * button, bet stepper, auto-withdraw picker, balance and last-win readout.
 */
public class CrashScreen extends class_465<CrashHandler> {

    /**
     * Ascending ladder of bet steps for the -/+ buttons; changeBet first snaps the current bet to
     * the largest entry not above it.
     */
    private static final long[] BETS = {1_000, 5_000, 10_000, 25_000, 50_000,
            100_000, 250_000, 500_000, 1_000_000, 5_000_000};

    // ---- logical design size ----
    private static final int DESIGN_W = 380;
    private static final int DESIGN_H = 340;
    private static final int BET_X = 8, BET_Y = 6, BET_W = 108, TB_H = 34;
    private static final int MINUS_X = 130, PLUS_X = 232, STEP_W = 20, STEP_Y = 14, STEP_H = 18;
    private static final int WITH_X = 264, WITH_W = 108;
    private static final int GX = 14, GY = 54, GW = 352, GH = 188;      // graph area
    /**
     * Bottom edge of the graph, 54 + 188 = 242, where a multiplier of 1.0 is plotted.
     */
    private static final int BASE_Y = GY + GH;
    private static final int ACT_X = 6, ACT_Y = 258, ACT_W = 368, ACT_H = 30; // big action
    // ---- state, mirrored from the server ----
    private int phase = CrashNetworking.PHASE_IDLE; // 0 idle, 1 running, 2 done
    /**
     * The round id from the latest state packet, compared with lastRoundId to spot a new round.
     */
    private int roundId = -1;
    private long bet = 10_000L, lastWin = 0L;
    private String balance = "0";
    private boolean canCashOut = false;
    private String message = "";
    /**
     * Plain multipliers (server hundredths divided by 100); a cashMult above zero means the player
     * cashed out this round.
     */
    private double crashMult = 0, cashMult = 0;
    private int autoHundredths = 0;   // 0 = off, else auto cash-out x100
    private static final int[] AUTO_PRESETS =
            {0, 150, 200, 300, 500, 1000, 2500, 5000, 10_000}; // x1.50 .. x100
    /**
     * Picker rectangle lies inside the graph panel's top-left corner, so draw() paints it after
     * the curve.
     */
    private static final int AUTO_X = 18, AUTO_Y = 58, AUTO_W = 96, AUTO_H = 16;
    /**
     * Local millisecond time treated as the round's start, derived from the server's elapsed time
     * so the curve can advance between packets.
     */
    private long clientRoundStart = 0;
    /**
     * Round whose start sound has already played, so repeated packets for the same round stay
     * silent.
     */
    private int lastRoundId = -1;
    /**
     * Moment the phase entered DONE; the shake, explosion and win burst are all timed from it.
     */
    private long doneAnimStart = 0;

    public CrashScreen(CrashHandler handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
    }

    private boolean running() { return phase == CrashNetworking.PHASE_RUNNING; }
    /**
     * Spectator mode is read from the title text; it blocks every click except WITHDRAW.
     */
    private boolean spectating() { return this.method_25440().getString().contains("Spectating"); }
    /**
     * DONE with no cash-out multiplier means the round ended in a crash for this view.
     */
    private boolean crashed() { return phase == CrashNetworking.PHASE_DONE && cashMult <= 0; }

    /**
     * Starts at 2 divided by the GUI scale, then shrinks to fit the window with 5 units of margin
     * per side, clamped to 0.35..2.0; e.g. GUI scale 3 in a 640x360 window gives min(0.667, 1.029,
     * 1.658) = 0.667.
     */
    private float scale() {
        double gui = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / gui);
        s = Math.min(s, Math.min((field_22790 - 10f) / DESIGN_H, (field_22789 - 10f) / DESIGN_W));
        return class_3532.method_15363(s, 0.35f, 2.0f);
    }
    /**
     * Offset that centres the scaled panel; width 640 at s = 0.667 gives (640 - 253.3) / 2,
     * rounded to 193.
     */
    private int ox(float s) { return Math.round((field_22789 - DESIGN_W * s) / 2f); }
    private int oy(float s) { return Math.round((field_22790 - DESIGN_H * s) / 2f); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        float s = scale();
        int ax = ox(s), ay = oy(s);
        // Mouse converted into design units so the hover tests in draw() share the layout
        // constants.
        int mx = Math.round((mouseX - ax) / s), my = Math.round((mouseY - ay) / s);
        var m = ctx.method_51448();
        // Translate first, then scale, so design point (0,0) lands on (ax, ay); the pop afterwards
        // restores the matrix for other drawing.
        m.method_22903();
        m.method_46416(ax, ay, 0);
        m.method_22905(s, s, 1f);
        draw(ctx, mx, my);
        m.method_22909();
    }
    /**
     * Both hooks are left empty because draw() paints the whole panel itself.
     */
    @Override
    protected void method_2389(class_332 ctx, float delta, int mx, int my) {}
    @Override
    protected void method_2388(class_332 ctx, int mx, int my) {}

    /** Multiplier shown: follows the local clock while running, frozen otherwise. */
    private double displayMultiplier() {
        // Elapsed time comes from the local clock, so the value moves every frame without waiting
        // for packets.
        if (running()) return CrashGame.multiplierAt(System.currentTimeMillis() - clientRoundStart);
        // After a round, shows the cash-out multiplier if there was one, otherwise the crash
        // point.
        if (phase == CrashNetworking.PHASE_DONE) return cashMult > 0 ? cashMult : crashMult;
        return 1.0;
    }
    private double displayElapsedSec() {
        if (running()) return (System.currentTimeMillis() - clientRoundStart) / 1000.0;
        // In DONE, the elapsed time is rebuilt from the frozen multiplier through
        // CrashGame.timeToReachMs, so the finished curve ends at that value.
        if (phase == CrashNetworking.PHASE_DONE) return CrashGame.timeToReachMs(displayMultiplier()) / 1000.0;
        return 0;
    }

    private void draw(class_332 ctx, int mx, int my) {
        // ---- frame ----
        ctx.method_25296(0, 0, DESIGN_W, DESIGN_H, 0xFF2A1652, 0xFF120725);
        CasinoStyle.neonBorder(ctx, 0, 0, DESIGN_W, DESIGN_H, 0xFFB06CFF);

        // ---- stepper row: BET | Bet Amount [-][amount][+] | WITHDRAW ----
        csButton(ctx, BET_X, BET_Y, BET_W, TB_H, "BET", 0xFFE23B5B, !running(), mx, my);
        CasinoStyle.panel(ctx, MINUS_X - 6, BET_Y, 132, TB_H, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        center(ctx, "Bet Amount", 190, BET_Y + 2, 0xFFC3B0E8);
        csButton(ctx, MINUS_X, 20, STEP_W, STEP_H, "-", 0xFFE23B5B, !running(), mx, my);
        // Value box fills the gap between the steppers: 230 - 152 = 78 units wide.
        CasinoStyle.panel(ctx, MINUS_X + STEP_W + 2, 20, PLUS_X - 2 - (MINUS_X + STEP_W + 2), STEP_H, 0xFF160A2C, 0xFF0C0520, 0xFFB06CFF);
        String amt = shortAmount(bet);
        center(ctx, amt, 188, 25, 0xFF35F0A0);
        // Coin sits just right of the amount, which is centred near x = (130 + 20 + 232) / 2 =
        // 191.
        coin(ctx, (MINUS_X + STEP_W + PLUS_X) / 2 + width(amt) / 2 + 6, 28);
        csButton(ctx, PLUS_X, 20, STEP_W, STEP_H, "+", 0xFF15C06E, !running(), mx, my);
        csButton(ctx, WITH_X, BET_Y, WITH_W, TB_H, "WITHDRAW", 0xFFE23B5B, true, mx, my);

        // ---- graph panel ----
        CasinoStyle.panel(ctx, GX - 8, GY - 10, GW + 16, GH + 22, 0xFF120A28, 0xFF0A0518, 0xFFB06CFF);
        drawGraph(ctx);
        // auto-withdraw picker sits on the graph's top-left, drawn over it
        String autoLabel = autoHundredths >= 101 ? String.format("Auto: %.2fx", autoHundredths / 100.0) : "Auto: OFF";
        int autoBase = autoHundredths >= 101 ? 0xFFD79A26 : 0xFF6E3AC4;
        csButton(ctx, AUTO_X, AUTO_Y, AUTO_W, AUTO_H, autoLabel, autoBase, !spectating(), mx, my);

        // ---- big action button ----
        double m = displayMultiplier();
        if (running()) {
            // Potential payout is floored; a 10,000 bet at 2.50x shows 25,000.
            long potential = (long) Math.floor(bet * m);
            boolean hov = hover(mx, my, ACT_X, ACT_Y, ACT_W, ACT_H);
            CasinoStyle.button(ctx, this.field_22793, ACT_X, ACT_Y, ACT_W, ACT_H,
                    "CASH OUT   " + withCommas(Long.toString(potential)),
                    0xFF15C06E, hov && !spectating(), !spectating());
        } else {
            csButton(ctx, ACT_X, ACT_Y, ACT_W, ACT_H,
                    spectating() ? "Waiting for player..." : "Start round", 0xFF15C06E, !spectating(), mx, my);
        }

        // ---- spectator indicator / status line ----
        if (spectating()) {
            center(ctx, "\u25c9 SPECTATING - watch only", DESIGN_W / 2, 292, 0xFF31E6D4);
        } else if (message != null && !message.isEmpty()) {
            // Status colour: red after a crash, green after a cash-out, lavender otherwise.
            int col = crashed() ? 0xFFFF5C7C : (phase == CrashNetworking.PHASE_DONE ? 0xFF35F0A0 : 0xFFC3B0E8);
            center(ctx, message, DESIGN_W / 2, 292, col);
        }

        // ---- bottom stat panels: Balance | Last Win ----
        CasinoStyle.panel(ctx, 8, 302, 88, 28, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF); center(ctx, "Balance", 8 + 44, 308, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 8 + 90, 302, 90, 28, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        String bal = withCommas(balance);
        center(ctx, bal, 8 + 90 + 40, 312, 0xFF35F0A0);
        coin(ctx, 8 + 90 + 43 + width(bal) / 2 + 7, 315);
        CasinoStyle.panel(ctx, 196, 302, 84, 28, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF); center(ctx, "Last Win", 238, 308, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 196 + 86, 302, 90, 28, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        int lwColor = lastWin > 0 ? 0xFF35F0A0 : (lastWin < 0 ? 0xFFFF5C7C : 0xFFC3B0E8);
        String lw = (lastWin > 0 ? "+" : "") + withCommas(Long.toString(lastWin));
        center(ctx, lw, 196 + 86 + 40, 312, lwColor);
        coin(ctx, 196 + 86 + 43 + width(lw) / 2 + 7, 315);
    }

    private void drawGraph(class_332 ctx) {
        double curM = displayMultiplier();
        double elapsedSec = displayElapsedSec();
        // The time axis spans at least 6 s; beyond that it grows with elapsed time, keeping the
        // tip at the right edge.
        double xMax = Math.max(elapsedSec, 6.0);
        // Y axis has 15% headroom over the current multiplier and never ends below 2.0, so yMax -
        // 1 is at least 1; at 3.0x the top is 3.45.
        double yMax = Math.max(curM * 1.15, 2.0);
        int shakeX = 0, shakeY = 0;
        if (crashed()) {
            long t = System.currentTimeMillis() - doneAnimStart;
            // For 420 ms after a crash, the graph shakes with an amplitude that falls linearly
            // from 4 units to 0.
            if (t < 420) { double d = (1 - t / 420.0) * 4; shakeX = (int) Math.round(Math.sin(t * 0.9) * d); shakeY = (int) Math.round(Math.cos(t * 1.1) * d); }
        }
        ctx.method_25294(GX + shakeX, BASE_Y + shakeY, GX + GW + shakeX, BASE_Y + shakeY + 1, 0x55B06CFF);
        for (int g = 1; g <= 3; g++) {
            // Grid lines sit at 3/4, 1/2 and 1/4 of the height; g = 1 gives 54 + 141 = 195.
            int gy = GY + shakeY + (int) (GH * (1.0 - g / 4.0));
            ctx.method_25294(GX + shakeX, gy, GX + GW + shakeX, gy + 1, 0x22B06CFF);
        }
        int lineColor = crashed() ? 0xFFFF5C7C : (phase == CrashNetworking.PHASE_DONE ? 0xFF35F0A0 : 0xFF31E6D4);
        int samples = 80, prevX = -1, prevY = -1;
        for (int i = 0; i <= samples; i++) {
            // 81 samples spread evenly from 0 to the elapsed time; the whole curve is rebuilt each
            // frame from CrashGame.multiplierAt.
            double t = (elapsedSec * i) / samples;
            double mm = CrashGame.multiplierAt((long) (t * 1000));
            int px = GX + shakeX + (int) (GW * (t / xMax));
            // Maps multiplier to height; with yMax 3.45, 2.0x gives 188 / 2.45 = 76 (truncated),
            // so py = 54 + 188 - 76 = 166 before shake.
            int py = GY + shakeY + GH - (int) (GH * ((mm - 1.0) / (yMax - 1.0)));
            if (prevX >= 0) thickLine(ctx, prevX, prevY, px, py, lineColor);
            prevX = px; prevY = py;
        }
        if (prevX >= 0) {
            int tip = crashed() ? 0xFFFF5C5C : 0xFFFFFFFF;
            ctx.method_25294(prevX - 3, prevY - 3, prevX + 3, prevY + 3, tip);
            ctx.method_25294(prevX - 5, prevY - 5, prevX + 5, prevY + 5, CasinoStyle.withAlpha(lineColor, 0x66));
        }
        // Crash puts the explosion at the curve tip; a cash-out puts the win burst at the graph
        // centre.
        if (crashed()) explosion(ctx, prevX, prevY, System.currentTimeMillis() - doneAnimStart);
        else if (phase == CrashNetworking.PHASE_DONE && cashMult > 0) CasinoStyle.winBurst(ctx, DESIGN_W / 2, GY + GH / 2, System.currentTimeMillis() - doneAnimStart);

        int textColor = crashed() ? 0xFFFF5C7C : (phase == CrashNetworking.PHASE_DONE ? 0xFF35F0A0 : 0xFFFFFFFF);
        // While running, the scale pulses 2.6 ± 0.12 with a period of about 880 ms (2π × 140).
        float pulse = running() ? 2.6f + 0.12f * (float) Math.sin(System.currentTimeMillis() / 140.0) : 2.6f;
        bigCentered(ctx, String.format("%.2fx", curM), DESIGN_W / 2f, GY + 80f, pulse, textColor);
        // The crash point appears under the cash-out value only when the server sent both.
        if (phase == CrashNetworking.PHASE_DONE && cashMult > 0 && crashMult > 0)
            center(ctx, String.format("(crashed at %.2fx)", crashMult), DESIGN_W / 2, GY + 172, 0xFFC3B0E8);
        else if (phase == CrashNetworking.PHASE_IDLE)
            center(ctx, "Set a bet and press Start", DESIGN_W / 2, GY + 172, 0xFFC3B0E8);
    }

    private void explosion(class_332 ctx, int cx, int cy, long t) {
        if (t > 900) return;
        // Over 900 ms the ring's maximum radius grows from 6 to 52 while the particles fade; at
        // 450 ms the radius is 29 × 0.7 ≈ 20, the size 3 and the alpha 115.
        float f = t / 900f, fade = 1f - f, maxR = 6 + f * 46;
        for (int i = 0; i < 20; i++) {
            // 20 particles spaced π/10 (18°) apart, alternating orange and yellow.
            double a = i * (Math.PI / 10);
            double r = maxR * (0.4 + 0.6 * f);
            int px = cx + (int) Math.round(Math.cos(a) * r), py = cy + (int) Math.round(Math.sin(a) * r);
            int color = (i % 2 == 0) ? 0xFFFF6A2A : 0xFFFFD23D;
            int s = 2 + (int) (2 * fade);
            ctx.method_25294(px, py, px + s, py + s, CasinoStyle.withAlpha(color, (int) (230 * fade)));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float s = scale();
        // Inverse of the render transform, so hit tests use design coordinates.
        double lx = (mouseX - ox(s)) / s, ly = (mouseY - oy(s)) / s;
        // WITHDRAW is tested first, so spectators can still close the screen.
        if (in(lx, ly, WITH_X, BET_Y, WITH_W, TB_H)) { this.method_25419(); return true; }
        // Spectators consume every other click here, so none reach the inherited handler.
        if (spectating()) return true;
        if (in(lx, ly, AUTO_X, AUTO_Y, AUTO_W, AUTO_H)) { cycleAuto(); return true; }
        if (running()) {
            // action 2: cash out
            if (in(lx, ly, ACT_X, ACT_Y, ACT_W, ACT_H)) { send(CrashNetworking.CASHOUT); return true; }
        } else {
            // action 1: place bet and start the round
            if (in(lx, ly, ACT_X, ACT_Y, ACT_W, ACT_H) || in(lx, ly, BET_X, BET_Y, BET_W, TB_H)) { send(CrashNetworking.START); return true; }
            // Steppers only react outside a round; the BET button above also starts a round.
            if (in(lx, ly, MINUS_X, 20, STEP_W, STEP_H)) { changeBet(-1); return true; }
            if (in(lx, ly, PLUS_X, 20, STEP_W, STEP_H)) { changeBet(+1); return true; }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void changeBet(int dir) {
        int idx = 0;
        // Last index whose step is not above the bet; any bet under 1,000 maps to 0. A bet of
        // 30,000 gives index 3, so + sends 50,000 and - sends 10,000, clamped at both ends.
        for (int i = 0; i < BETS.length; i++) if (BETS[i] <= bet) idx = i;
        idx = class_3532.method_15340(idx + dir, 0, BETS.length - 1);
        // action 0: set bet amount
        ClientPlayNetworking.send(new CrashNetworking.ActionC2S(CrashNetworking.SET_BET, BETS[idx]));
        playSound(class_3417.field_15015.comp_349(), 1f, 0.5f);
    }
    private void send(int action) {
        // START and CASHOUT carry no value, so 0 is sent.
        ClientPlayNetworking.send(new CrashNetworking.ActionC2S(action, 0));
        playSound(class_3417.field_15015.comp_349(), 1f, 0.7f);
    }

    /** Cycle the auto-withdraw target: OFF, then through the set presets. */
    private void cycleAuto() {
        int idx = 0;
        // A target not found in the presets counts as OFF, so the next press picks 150; after
        // 10,000 the cycle wraps back to OFF.
        for (int i = 0; i < AUTO_PRESETS.length; i++) if (AUTO_PRESETS[i] == autoHundredths) { idx = i; break; }
        idx = (idx + 1) % AUTO_PRESETS.length;
        // action 3: set auto cash-out target
        ClientPlayNetworking.send(new CrashNetworking.ActionC2S(CrashNetworking.SET_AUTO, AUTO_PRESETS[idx]));
        playSound(class_3417.field_15015.comp_349(), 1f, 0.5f);
    }

    /** The game is not paused while this screen is open. */
    @Override public boolean method_25421() { return false; }

    public void applyState(CrashNetworking.StateS2C p) {
        // Previous phase, kept to detect the single transition into DONE.
        int prevPhase = phase;
        phase = p.phase(); roundId = p.roundId(); bet = p.bet();
        // The balance readout is only refreshed while no own round is running.
        if (!running() || spectating()) balance = p.balance();
        lastWin = p.lastWin(); canCashOut = p.canCashOut(); message = p.message();
        crashMult = p.crashHundredths() / 100.0; cashMult = p.cashHundredths() / 100.0;
        autoHundredths = p.autoHundredths();
        if (running()) {
            // Re-anchored on every running packet: elapsed 1,200 ms received at local time T gives
            // T - 1200, which corrects drift.
            clientRoundStart = System.currentTimeMillis() - p.elapsedMs();
            if (roundId != lastRoundId) { lastRoundId = roundId; playSound(class_3417.field_14622.comp_349(), 1.4f, 0.6f); }
        }
        // Only the change into DONE resets the animation clock and plays a sound, so repeated DONE
        // packets don't restart them.
        if (phase == CrashNetworking.PHASE_DONE && prevPhase != CrashNetworking.PHASE_DONE) {
            doneAnimStart = System.currentTimeMillis();
            if (cashMult > 0) CasinoStyle.playWinSound(this.field_22787);
            else { playSound(class_3417.field_15152.comp_349(), 1.2f, 0.8f); CasinoStyle.playLoseSound(this.field_22787); }
        }
    }

    // ---------- primitives ----------
    private void csButton(class_332 ctx, int x, int y, int w, int h, String label, int base, boolean enabled, int mx, int my) {
        CasinoStyle.button(ctx, this.field_22793, x, y, w, h, label, base, enabled && hover(mx, my, x, y, w, h), enabled);
    }
    private void thickLine(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        // One 2x2 square per step along the longer axis, using integer interpolation; (0,0) to
        // (4,2) places y = 0, 0, 1, 1, 2.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // A zero-length segment still draws a single square.
        if (steps == 0) { ctx.method_25294(x1, y1, x1 + 2, y1 + 2, color); return; }
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / steps, y = y1 + (y2 - y1) * i / steps;
            ctx.method_25294(x - 1, y - 1, x + 1, y + 1, color);
        }
    }
    private void coin(class_332 ctx, int cx, int cy) {
        // Three nested discs with radii 5, 4 and 2, drawn largest first so each smaller one paints
        // over the last.
        disc(ctx, cx, cy, 5, 0xFFFFC63D); disc(ctx, cx, cy, 4, 0xFF0A5E30); disc(ctx, cx, cy, 2, 0xFF35F0A0);
    }
    private void disc(class_332 ctx, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of each row; for r = 2 the rows are 0, 1, 2, 1, 0.
            int dx = (int) Math.floor(Math.sqrt((double) r * r - dy * dy));
            ctx.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }
    private void center(class_332 ctx, String s, int cx, int y, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        ctx.method_51439(this.field_22793, t, cx - this.field_22793.method_27525(t) / 2, y, color, false);
    }
    /**
     * Measures with the same bold style that center() uses, so coin placement matches the drawn
     * text.
     */
    private int width(String s) { return this.field_22793.method_27525(class_2561.method_43470(s).method_27692(class_124.field_1067)); }
    private void bigCentered(class_332 ctx, String s, float cx, float y, float sc, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        int w = this.field_22793.method_27525(t);
        var m = ctx.method_51448(); m.method_22903(); m.method_46416(cx, y, 0); m.method_22905(sc, sc, 1f);
        // A dark copy shifted by one unit acts as a shadow behind the main text, all scaled about
        // (cx, y).
        ctx.method_51439(this.field_22793, t, -w / 2 + 1, 1, 0xFF120522, false);
        ctx.method_51439(this.field_22793, t, -w / 2, 0, color, false);
        m.method_22909();
    }
    private void playSound(class_3414 sound, float pitch, float volume) {
        if (this.field_22787 != null) this.field_22787.method_1483().method_4873(
                class_1109.method_4757(sound, pitch, volume));
    }
    /**
     * Both hit tests include the right and bottom edges.
     */
    private boolean in(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }
    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
    private String shortAmount(long a) {
        if (a >= 1_000_000) { double m = a / 1_000_000.0; return (m == Math.floor(m) ? String.valueOf((long) m) : String.format("%.1f", m)) + "M"; }
        if (a >= 1_000) { double k = a / 1_000.0; return (k == Math.floor(k) ? String.valueOf((long) k) : String.format("%.1f", k)) + "k"; }
        return String.valueOf(a);
    }
    private static String withCommas(String num) {
        // Null or empty input shows "0".
        if (num == null || num.isEmpty()) return "0";
        boolean neg = num.startsWith("-");
        String digits = neg ? num.substring(1) : num;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            sb.append(c);
            // Walking right to left, a comma follows each third digit only when another digit
            // precedes it, so "-1234567" becomes "-1,234,567".
            if (Character.isDigit(c) && ++count % 3 == 0 && i > 0 && Character.isDigit(digits.charAt(i - 1))) sb.append(',');
        }
        return (neg ? "-" : "") + sb.reverse().toString();
    }
}
