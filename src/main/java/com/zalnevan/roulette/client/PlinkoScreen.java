/*
 * Draws a Plinko board that is scaled to fit the window, turns clicks into action packets for the
 * server, and animates balls whose results come from the server. Each frame, the render override
 * works out a scale and an offset so the fixed 400x386 design fits the window, and then draws in
 * design coordinates. Clicks are mapped back through the same scale and offset. applyState and
 * applyDrop take in server data: applyState sets rows, risk, bet and multipliers, and applyDrop
 * queues a Ball. When a ball reaches the bottom, drawBalls copies that ball's balance and net into
 * the shown fields, so applyState holds those fields back while a ball is still falling.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.plinko.PlinkoGame;
import com.zalnevan.roulette.network.PlinkoNetworking;
import com.zalnevan.roulette.screen.PlinkoHandler;

import java.util.ArrayList;
import java.util.List;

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
 * Plinko board screen. All outcomes resolve server-side, so the client only
 * animates each ball along the bounce-path bits the server sends.
 */
public class PlinkoScreen extends class_465<PlinkoHandler> {
    /**
     * Bet ladder used by changeBet. It must stay ascending, because changeBet takes the highest
     * entry that is not above the current bet.
     */
    private static final long[] BETS = {1_000, 5_000, 10_000, 25_000, 50_000, 100_000, 250_000, 500_000, 1_000_000, 5_000_000};

    private static final int DESIGN_W = 400;
    private static final int DESIGN_H = 386;
    private static final int CENTER_X = 200;

    private static final int BOARD_TOP = 80;
    private static final int BOARD_BOT = 312;
    private static final int BUCKET_Y = 318;
    private static final int BUCKET_H = 22;
    /**
     * Milliseconds per row of fall. A 16-row drop lands after 2560 ms, and the ball is removed
     * 1400 ms after that.
     */
    private static final double TIME_PER_ROW = 160.0;

    private static final int BET_X = 8;
    private static final int BET_Y = 6;
    private static final int BET_W = 108;

    private static final int TB_H = 34;
    private static final int MINUS_X = 130;
    private static final int PLUS_X = 232;
    private static final int STEP_W = 20;
    private static final int STEP_Y = 14;
    private static final int STEP_H = 18;

    private static final int WITH_X = 264;
    private static final int WITH_W = 128;

    private static final int ROWS_X = 8;
    private static final int RISK_X = 204;
    private static final int SEL_Y = 44;
    private static final int SEL_W = 188;
    private static final int SEL_H = 20;

    /**
     * Overwritten by applyState. Clicks only ask the server for changes and never edit these
     * fields directly. Risk values 0, 1 and 2 show as Low, Medium and High.
     */
    private int rows = 16;
    private int risk = 1;
    private long bet = 10_000;

    /**
     * Shown through withCommas. These three fields are set either by applyState or by a landing
     * ball.
     */
    private String balance = "0";
    private long lastWin = 0;
    private String message = "";

    /**
     * Multiplier for each bucket, where index b is bucket b. It is empty until the first state
     * arrives, so buckets show 0 until then.
     */
    private double[] mults = new double[0];

    private final List<Ball> balls = new ArrayList<>();
    /**
     * A value of -1 means no bucket is flashing. drawBuckets raises the flashing bucket 3 px for
     * 700 ms after flashStart.
     */
    private int flashBucket = -1;
    private long flashStart = 0L;

    /**
     * One drop being animated. It holds the server's results, which are applied only when the ball
     * lands, and landed makes sure that happens once.
     */
    private static final class Ball {
        final int path;
        final int rows;
        final long start;
        final String balanceAfter;
        final long netAfter;
        final double mult;
        boolean landed = false;

        Ball(int path, int rows, long start, String balanceAfter, long netAfter, double mult) {
            this.path = path;
            this.rows = rows;
            this.start = start;
            this.balanceAfter = balanceAfter;
            this.netAfter = netAfter;
            this.mult = mult;
        }
    }

    public PlinkoScreen(PlinkoHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
    }

    /**
     * Spectating is detected only by the title text. It greys out DROP, Rows and Risk, and it
     * blocks every click except WITHDRAW.
     */
    private boolean spectating() {
        return this.method_25440().getString().contains("Spectating");
    }

    /**
     * Starts from 2 divided by the window's scale factor, shrinks to fit the window with a 10 px
     * margin, and is then clamped to 0.35..2.0. Example: a factor of 4 gives 0.5, which stays 0.5
     * if the window has room for it.
     */
    private float scale() {
        double gui = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / gui);
        s = Math.min(s, Math.min((this.field_22790 - 10.0f) / DESIGN_H, (this.field_22789 - 10.0f) / DESIGN_W));
        return class_3532.method_15363(s, 0.35f, 2.0f);
    }

    private int ox(float s) {
        // Left offset that centres the scaled design. oy does the same vertically.
        return Math.round((this.field_22789 - DESIGN_W * s) / 2.0f);
    }

    private int oy(float s) {
        return Math.round((this.field_22790 - DESIGN_H * s) / 2.0f);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        float s = scale();
        int ax = ox(s);
        int ay = oy(s);
        // Mouse position in design coordinates, so hover tests can use the same constants as
        // drawing.
        int mx = Math.round((mouseX - ax) / s);
        int my = Math.round((mouseY - ay) / s);
        class_4587 m = ctx.method_51448();
        // The transform is pushed and popped so the translate and scale affect only this draw
        // call.
        m.method_22903();
        m.method_46416(ax, ay, 0.0f);
        m.method_22905(s, s, 1.0f);
        this.draw(ctx, mx, my);
        m.method_22909();
    }

    /**
     * Empty: all of the screen's content comes from draw.
     */
    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
    }

    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
    }

    // ------------------------------------------------------------------
    // Board geometry
    // ------------------------------------------------------------------

    private double rowGap() {
        // Uses rows+1 gaps, so the last peg row sits one gap above BOARD_BOT. With 16 rows: 232/17
        // ≈ 13.6.
        return (BOARD_BOT - BOARD_TOP) / (double) (rows + 1);
    }

    private double pegGap() {
        // With 16 rows this is 340/18 ≈ 18.9. The 17 bucket centres then span 16 gaps ≈ 302 px,
        // which fits inside the 388-wide card.
        return 340.0 / (rows + 2);
    }

    /** x of the ball at the given level, from the right-bounces recorded in the low path bits. */
    private double levelX(int path, int level) {
        // The mask keeps the lowest `level` bits, and each set bit counts as one right bounce.
        // Example: path 0b101 at level 3 gives 2 rights, so x = 200 + (4-3)*pegGap/2.
        int rights = Integer.bitCount(path & ((1 << level) - 1));
        return CENTER_X + (2.0 * rights - level) * pegGap() / 2.0;
    }

    private void draw(class_332 ctx, int mx, int my) {
        // ---------- outer + input zone ----------
        ctx.method_25296(0, 0, DESIGN_W, DESIGN_H, 0xFF2A1652, 0xFF120725);
        CasinoStyle.neonBorder(ctx, 0, 0, DESIGN_W, DESIGN_H, 0xFFB06CFF);

        // The click handler tests against these same constants. Some positions, such as the step
        // buttons at y 20, are literals repeated there, so both places must change together.
        csButton(ctx, BET_X, BET_Y, BET_W, TB_H, "DROP", 0xFF15C06E, !spectating(), mx, my);

        CasinoStyle.panel(ctx, 124, BET_Y, 132, TB_H, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        center(ctx, "Bet Amount", 190, BET_Y + 2, 0xFFC3B0E8);
        csButton(ctx, MINUS_X, 20, STEP_W, STEP_H, "-", 0xFFE23B5B, true, mx, my);
        CasinoStyle.panel(ctx, 152, 20, 78, STEP_H, 0xFF160A2C, 0xFF0C0520, 0xFFB06CFF);
        String amt = shortAmount(bet);
        center(ctx, amt, 188, 25, 0xFF35F0A0);
        coin(ctx, 191 + width(amt) / 2 + 6, 28);
        csButton(ctx, PLUS_X, 20, STEP_W, STEP_H, "+", 0xFF15C06E, true, mx, my);

        csButton(ctx, WITH_X, BET_Y, WITH_W, TB_H, "WITHDRAW", 0xFFE23B5B, true, mx, my);

        csButton(ctx, ROWS_X, SEL_Y, SEL_W, SEL_H, "Rows: " + rows, 0xFF6E3AC4, !spectating(), mx, my);
        csButton(ctx, RISK_X, SEL_Y, SEL_W, SEL_H, "Risk: " + riskName(), 0xFF6E3AC4, !spectating(), mx, my);

        // ---------- board card ----------
        CasinoStyle.panel(ctx, 6, 70, 388, 272, 0xFF120A28, 0xFF0A0518, 0xFFB06CFF);
        drawPegs(ctx);
        drawBuckets(ctx);
        drawBalls(ctx);

        // ---------- status line ----------
        if (spectating()) {
            center(ctx, "\u25C9 SPECTATING - watch only", CENTER_X, 346, 0xFF31E6D4);
        } else if (message != null && !message.isEmpty()) {
            // Green for a net gain, red for a loss, muted for zero.
            int col = lastWin > 0 ? 0xFF35F0A0 : (lastWin < 0 ? 0xFFFF5C7C : 0xFFC3B0E8);
            center(ctx, message, CENTER_X, 346, col);
        }

        CasinoStyle.panel(ctx, 8, 356, 96, 26, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF);
        center(ctx, "Balance", 56, 361, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 106, 356, 94, 26, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        String bal = withCommas(balance);
        center(ctx, bal, 148, 364, 0xFF35F0A0);
        coin(ctx, 151 + width(bal) / 2 + 7, 367);

        CasinoStyle.panel(ctx, 204, 356, 90, 26, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF);
        center(ctx, "Last Win", 249, 361, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 296, 356, 96, 26, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        int lwColor = lastWin > 0 ? 0xFF35F0A0 : (lastWin < 0 ? 0xFFFF5C7C : 0xFFC3B0E8);
        String lw = (lastWin > 0 ? "+" : "") + withCommas(Long.toString(lastWin));
        center(ctx, lw, 344, 364, lwColor);
        coin(ctx, 347 + width(lw) / 2 + 7, 367);
    }

    private void drawPegs(class_332 ctx) {
        double rg = rowGap();
        // Row i has i+1 pegs centred on CENTER_X, using the same spacing formula as levelX.
        for (int i = 0; i < rows; i++) {
            int y = (int) Math.round(BOARD_TOP + i * rg);
            for (int k = 0; k <= i; k++) {
                double x = CENTER_X + (2.0 * k - i) * pegGap() / 2.0;
                int px = (int) Math.round(x);
                ctx.method_25294(px - 1, y - 1, px + 1, y + 1, 0xFFE7E2F5);
            }
        }
    }

    private void drawBuckets(class_332 ctx) {
        double pg = pegGap();
        // Buckets are never narrower than 10 px, even when many rows make pegGap small.
        int w = (int) Math.max(10, pg - 2.0);
        long now = System.currentTimeMillis();
        boolean flashing = flashBucket >= 0 && now - flashStart < 700;
        for (int b = 0; b <= rows; b++) {
            double cx = CENTER_X + (2.0 * b - rows) * pg / 2.0;
            int x = (int) Math.round(cx - w / 2.0);
            // A missing multiplier shows as 0 and gets the lowest colour band.
            double m = b < mults.length ? mults[b] : 0.0;
            int col = bucketColor(m);
            int drop = flashing && b == flashBucket ? 3 : 0;
            ctx.method_25294(x, BUCKET_Y - drop, x + w, BUCKET_Y + BUCKET_H - drop, col);
            ctx.method_25294(x, BUCKET_Y + BUCKET_H - 3 - drop, x + w, BUCKET_Y + BUCKET_H - drop, darker(col));
            smallCentered(ctx, mLabel(m), (int) Math.round(cx), BUCKET_Y + 7 - drop, 0xFF1A0C04, w - 2);
        }
    }

    private void drawBalls(class_332 ctx) {
        long now = System.currentTimeMillis();
        double rg = rowGap();
        // A ball is dropped once 1400 ms have passed since its landing time.
        balls.removeIf(ball -> (now - ball.start) > ball.rows * TIME_PER_ROW + 1400);
        for (Ball ball : balls) {
            double elapsed = now - ball.start;
            double lvlF = elapsed / TIME_PER_ROW;
            double x;
            double y;
            // Landed branch. The bucket index is the number of right bounces within the ball's own
            // row count. y then slides down 10 px over one more row time (160 ms).
            if (lvlF >= ball.rows) {
                int bucket = Integer.bitCount(ball.path & ((1 << ball.rows) - 1));
                x = CENTER_X + (2.0 * bucket - ball.rows) * pegGap() / 2.0;
                y = BUCKET_Y - 6 + Math.min(1.0, lvlF - ball.rows) * 10;
                // Applies the server's result once, at landing rather than when the packet
                // arrived, so the balance change matches what the player sees.
                if (!ball.landed) {
                    ball.landed = true;
                    flashBucket = bucket;
                    flashStart = now;
                    balance = ball.balanceAfter;
                    lastWin = ball.netAfter;
                    message = String.format("%.2fx  %s", ball.mult,
                            ball.netAfter > 0 ? "+" + withCommas(Long.toString(ball.netAfter)) : withCommas(Long.toString(ball.netAfter)));
                    if (ball.netAfter > 0) {
                        CasinoStyle.playWinSound(this.field_22787);
                    } else {
                        this.playSound(class_3417.field_15204.comp_349(), 1.6f, 0.5f);
                    }
                }
            } else {
                // Between levels l and l+1, x uses smoothstep easing (te), and y moves linearly
                // minus a sine hop. At t=0.5, te=0.5 and the ball is lifted 0.35 of a row gap.
                int l = (int) lvlF;
                double t = lvlF - l;
                double te = t * t * (3 - 2 * t);
                double x0 = levelX(ball.path, l);
                double x1 = levelX(ball.path, l + 1);
                double y0 = BOARD_TOP + l * rg;
                double y1 = BOARD_TOP + (l + 1) * rg;
                x = x0 + (x1 - x0) * te;
                y = y0 + (y1 - y0) * t - Math.sin(Math.PI * t) * rg * 0.35;
            }
            int px = (int) Math.round(x);
            int py = (int) Math.round(y);
            // Three stacked squares draw the halo, the gold body and a highlight.
            ctx.method_25294(px - 4, py - 4, px + 4, py + 4, 0x66FFFFFF);
            ctx.method_25294(px - 3, py - 3, px + 3, py + 3, 0xFFF2C531);
            ctx.method_25294(px - 1, py - 2, px + 2, py + 1, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float s = scale();
        double lx = (mouseX - ox(s)) / s;
        double ly = (mouseY - oy(s)) / s;

        // WITHDRAW is checked before the spectator guard, so spectators can still leave.
        if (in(lx, ly, WITH_X, BET_Y, WITH_W, TB_H)) {
            this.method_25419();
            return true;
        }
        if (spectating()) {
            return true;
        }
        if (in(lx, ly, BET_X, BET_Y, BET_W, TB_H)) {
            send(PlinkoNetworking.DROP, 0);
            return true;
        }
        if (in(lx, ly, MINUS_X, 20, STEP_W, STEP_H)) {
            changeBet(-1);
            return true;
        }
        if (in(lx, ly, PLUS_X, 20, STEP_W, STEP_H)) {
            changeBet(1);
            return true;
        }
        if (in(lx, ly, ROWS_X, SEL_Y, SEL_W, SEL_H)) {
            // Finds the current row count in ROW_OPTIONS and asks for the next one, wrapping to
            // the start. If it is not found, idx stays 0 and the second option is asked for.
            int[] opts = PlinkoGame.ROW_OPTIONS;
            int idx = 0;
            for (int i = 0; i < opts.length; i++) {
                if (opts[i] == rows) {
                    idx = i;
                }
            }
            send(PlinkoNetworking.SET_ROWS, opts[(idx + 1) % opts.length]);
            return true;
        }
        if (in(lx, ly, RISK_X, SEL_Y, SEL_W, SEL_H)) {
            // Cycles 0→1→2→0.
            send(PlinkoNetworking.SET_RISK, (risk + 1) % 3);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void changeBet(int dir) {
        // Picks the last BETS entry that is not above bet. Anything below 1000 maps to index 0.
        // Example: a bet of 30000 gives index 3 (25000), so plus asks for 50000 and minus for
        // 10000. The clamp means minus at 1000 sends 1000 again.
        int idx = 0;
        for (int i = 0; i < BETS.length; i++) {
            if (BETS[i] <= bet) {
                idx = i;
            }
        }
        idx = class_3532.method_15340(idx + dir, 0, BETS.length - 1);
        send(PlinkoNetworking.SET_BET, BETS[idx]);
    }

    private void send(int action, long value) {
        // The click sound plays at once, whether or not the server accepts the action.
        ClientPlayNetworking.send(new PlinkoNetworking.ActionC2S(action, value));
        this.playSound(class_3417.field_15015.comp_349(), 1.0f, 0.6f);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // ------------------------------------------------------------------
    // network callbacks
    // ------------------------------------------------------------------

    public void applyState(PlinkoNetworking.StateS2C state) {
        // Clears balls when the row count changes, because bucket positions and pegGap depend on
        // this.rows.
        if (rows != state.rows()) {
            balls.clear();
        }
        this.rows = state.rows();
        this.risk = state.risk();
        this.bet = state.bet();
        // Multipliers come as integer hundredths, so 250 becomes 2.5.
        this.mults = new double[state.multsHundredths().length];
        for (int i = 0; i < mults.length; i++) {
            mults[i] = state.multsHundredths()[i] / 100.0;
        }
        // While any ball is still falling, the balance, last win and message are left unchanged so
        // the outcome is not shown early. The landing ball writes its own values later.
        boolean ballInFlight = false;
        for (Ball b : balls) {
            if (!b.landed) {
                ballInFlight = true;
                break;
            }
        }
        if (!ballInFlight) {
            this.balance = state.balance();
            this.lastWin = state.lastWin();
            this.message = state.message();
        }
    }

    public void applyDrop(PlinkoNetworking.DropResultS2C drop) {
        // Rows are taken from the drop so the board geometry matches this ball's path before the
        // next state arrives. Existing balls are kept.
        this.rows = drop.rows();
        double m = drop.multHundredths() / 100.0;
        balls.add(new Ball(drop.pathBits(), drop.rows(), System.currentTimeMillis(), drop.balance(), drop.net(), m));
        this.playSound(class_3417.field_15197, 1.5f, 0.4f);
    }

    // ------------------------------------------------------------------
    // style helpers
    // ------------------------------------------------------------------

    private void csButton(class_332 ctx, int x, int y, int w, int h, String label, int base, boolean enabled, int mx, int my) {
        // Hover is shown only when the button is enabled.
        CasinoStyle.button(ctx, this.field_22793, x, y, w, h, label, base,
                enabled && hover(mx, my, x, y, w, h), enabled);
    }

    private String riskName() {
        switch (risk) {
            case 0:
                return "Low";
            case 2:
                return "High";
            default:
                return "Medium";
        }
    }

    /**
     * Bands by multiplier: 10 and up, 3 and up, 1.2 and up, 0.7 and up, and the rest.
     */
    private static int bucketColor(double m) {
        if (m >= 10) {
            return 0xFFF2C531;
        }
        if (m >= 3) {
            return 0xFFF0A02A;
        }
        if (m >= 1.2) {
            return 0xFFEE7E22;
        }
        if (m >= 0.7) {
            return 0xFFE85F1E;
        }
        return 0xFFCE3B1A;
    }

    private static int darker(int c) {
        // Scales each channel to 70% and forces alpha fully opaque.
        int r = (int) (((c >> 16) & 0xFF) * 0.7);
        int g = (int) (((c >> 8) & 0xFF) * 0.7);
        int b = (int) ((c & 0xFF) * 0.7);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Examples: 1000 gives "1k", 1500 gives "1.5k", 110.4 gives "110", 2.0 gives "2", 0.5 gives
     * "0.5".
     */
    private static String mLabel(double m) {
        if (m >= 1000) {
            double k = m / 1000.0;
            return (k == Math.floor(k) ? Integer.toString((int) k) : String.format("%.1f", k)) + "k";
        }
        if (m >= 100) {
            return Integer.toString((int) Math.round(m));
        }
        if (m == Math.floor(m)) {
            return Integer.toString((int) m);
        }
        return String.format("%.1f", m);
    }

    private void coin(class_332 ctx, int cx, int cy) {
        disc(ctx, cx, cy, 5, 0xFFFFC63D);
        disc(ctx, cx, cy, 4, 0xFF0A5E30);
        disc(ctx, cx, cy, 2, 0xFF35F0A0);
    }

    private void disc(class_332 ctx, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of each scanline from the circle equation. For r=2: dy ±2 gives dx 0, dy
            // ±1 gives dx 1, and dy 0 gives dx 2.
            int dx = (int) Math.floor(Math.sqrt((double) r * r - dy * dy));
            ctx.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    private void center(class_332 ctx, String s, int cx, int y, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        // Bold text, centred by subtracting half of its measured width.
        ctx.method_51439(this.field_22793, t, cx - this.field_22793.method_27525(t) / 2, y, color, false);
    }

    private void smallCentered(class_332 ctx, String s, int cx, int y, int color, int maxWidth) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        int w = this.field_22793.method_27525(t);
        // Labels draw at 0.82 scale and shrink further to fit maxWidth, but never below 0.4, so
        // very long labels can still overflow.
        float sc = 0.82f;
        if (w * sc > maxWidth) {
            sc = Math.max(0.4f, (float) maxWidth / w);
        }
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, y, 0.0f);
        m.method_22905(sc, sc, 1.0f);
        // Drawn at -w/2 in scaled space, so it stays centred on cx whatever the scale.
        ctx.method_51439(this.field_22793, t, -w / 2, 0, color, false);
        m.method_22909();
    }

    private int width(String s) {
        return this.field_22793.method_27525(class_2561.method_43470(s).method_27692(class_124.field_1067));
    }

    private void playSound(class_3414 sound, float pitch, float volume) {
        // Guard for when the screen has no client reference.
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
        }
    }

    private boolean in(double px, double py, int x, int y, int w, int h) {
        // Edges are inclusive. hover performs the same test on integer design coordinates.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private String shortAmount(long amount) {
        // Examples: 2500000 gives "2.5M", 10000 gives "10k", 999 gives "999".
        if (amount >= 1000000L) {
            double mm = amount / 1000000.0;
            return (mm == Math.floor(mm) ? String.valueOf((long) mm) : String.format("%.1f", mm)) + "M";
        }
        if (amount >= 1000L) {
            double k = amount / 1000.0;
            return (k == Math.floor(k) ? String.valueOf((long) k) : String.format("%.1f", k)) + "k";
        }
        return String.valueOf(amount);
    }

    private static String withCommas(String num) {
        // Null or empty input shows as "0".
        if (num == null || num.isEmpty()) {
            return "0";
        }
        boolean neg = num.startsWith("-");
        String digits = neg ? num.substring(1) : num;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Walks right to left and adds a comma after every third digit, only when another digit
        // comes before it. A leading minus is put back on afterwards, so "-1234567" becomes
        // "-1,234,567".
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            sb.append(c);
            if (Character.isDigit(c) && ++count % 3 == 0 && i > 0 && Character.isDigit(digits.charAt(i - 1))) {
                sb.append(',');
            }
        }
        return (neg ? "-" : "") + sb.reverse();
    }
}
