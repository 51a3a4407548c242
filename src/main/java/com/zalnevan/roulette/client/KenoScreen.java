/*
 * Renders a 440x340 keno table scaled to fit the window, and turns clicks into action packets for
 * the server without changing the picks, bet or risk locally. The server pushes state through
 * applyState, which replaces risk, bet, picks and the payout table. A draw arrives through
 * applyDraw, which starts a timed reveal with one drawn number every REVEAL_MS. The draw's
 * balance, net and message wait in pending fields until updateReveal, called at the start of each
 * frame's draw, sees the reveal end and copies them over, so the outcome never shows before the
 * numbers land. While spectating or drawing, only WITHDRAW reacts to clicks.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.keno.KenoGame;
import com.zalnevan.roulette.network.KenoNetworking;
import com.zalnevan.roulette.screen.KenoHandler;

import java.util.HashSet;
import java.util.Set;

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
 * Keno - pick 1-10 of 40 numbers; each selected number is one spot and payouts
 * scale by hits. The draw is revealed one number at a time in the server-supplied
 * draw order.
 */
public class KenoScreen extends class_465<KenoHandler> {
    /**
     * Bet ladder walked by changeBet, which steps from the largest entry not above the current
     * bet.
     */
    private static final long[] BETS = {
            1_000L, 5_000L, 10_000L, 25_000L, 50_000L, 100_000L,
            250_000L, 500_000L, 1_000_000L, 5_000_000L
    };

    // design resolution - the whole UI is laid out on this grid, then scaled to
    // and centred at the GUI scale.
    private static final int DESIGN_W = 440;
    private static final int DESIGN_H = 340;

    /**
     * Gap between revealed numbers; the whole reveal takes REVEAL_MS * KenoGame.DRAW, and
     * drawing() adds 300 ms on top.
     */
    private static final long REVEAL_MS = 130;
    // action bar row (STEP_Y is the stepper offset below TB_Y)
    private static final int PLAY_X = 8, TB_Y = 6, PLAY_W = 108, TB_H = 34;
    /**
     * The amount box between the steppers starts at MINUS_X + STEP_W + 2 and is 78 wide, ending at
     * 230, just left of PLUS_X.
     */
    private static final int MINUS_X = 130, PLUS_X = 232, STEP_W = 20, STEP_Y = 14, STEP_H = 18;
    private static final int WITH_X = 264, WITH_W = 168;
    // control row
    private static final int RISK_X = 8, AUTO_X = 154, CLR_X = 300, CTRL_Y = 46, CTRL_W = 140, CLR_W = 132, CTRL_H = 20;
    // grid (8 columns x 5 rows)
    private static final int GRID_X = 8, GRID_Y = 74, CELL_STEP_X = 54, CELL_STEP_Y = 37, CELL_W = 48, CELL_H = 32;
    // payout strip
    private static final int PAY_Y = 262, PAY_H = 20;

    /**
     * 0, 1 or 2; clicks ask the server for (risk + 1) % 3 and riskName maps the value to a label.
     */
    private int risk = 1;
    private long bet = 10_000;
    /**
     * Kept as the server's string and only formatted through withCommas.
     */
    private String balance = "0";
    private long lastWin = 0;
    private String message = "";

    /**
     * Replaced wholesale by applyState; a grid click only sends TOGGLE, so the picks change once
     * the server answers.
     */
    private Set<Integer> selected = new HashSet<>();
    private int[] mults = new int[0];          // multipliers in hundredths, indexed by hit count
    /**
     * Numbers in draw order; entry i becomes visible at drawStart + i * REVEAL_MS.
     */
    private int[] drawn = new int[0];
    /**
     * Zero means no draw has happened yet; updateReveal, the grid reveal and the result highlight
     * all stay idle until then.
     */
    private long drawStart = 0;
    /**
     * Starts at -1 so no payout cell is highlighted before the first draw.
     */
    private int drawHits = -1;
    /**
     * Values from the last draw, held back until the reveal finishes.
     */
    private String pendingBalance = null;
    private long pendingNet = 0;
    private String pendingMessage = null;
    /**
     * Starts true so updateReveal never resolves anything before a draw arrives.
     */
    private boolean drawResolved = true;
    /**
     * lastRevealed lets each newly shown number trigger one sound; hitsShown raises the pitch hit
     * by hit.
     */
    private int lastRevealed = 0;
    private int hitsShown = 0;
    private int resultMultH = 0;               // landed multiplier (hundredths), for the result readout
    /**
     * Captured at draw time because a later applyState may change bet while the readout is still
     * up.
     */
    private long resultBet = 0;                // the bet of that draw, for the readout's payout
    private long revealDoneAt = 0;             // when the reveal finished - drives the result readout

    public KenoScreen(KenoHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
    }

    /**
     * Spectator mode is detected only from the title text containing "Spectating".
     */
    private boolean spectating() { return this.method_25440().getString().contains("Spectating"); }

    /**
     * True from drawStart until every number is revealed plus a 300 ms grace, which keeps buttons
     * disabled a moment after the last number lands.
     */
    private boolean drawing() {
        return drawStart > 0 && System.currentTimeMillis() < drawStart + REVEAL_MS * KenoGame.DRAW + 300;
    }

    // ---------------------------------------------------------------------------------------------
    // scaling - the UI is laid out on DESIGN_W x DESIGN_H, uniformly scaled + centred to the GUI scale
    // ---------------------------------------------------------------------------------------------

    private float scale() {
        double gui = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / gui);                                   // target 2 physical px per design unit
        // Fit to the window with a 10-unit margin: at GUI scale 2 the target is 1.0, but with a
        // height of 300 the vertical fit is (300 - 10) / 340 ≈ 0.853, so 0.853 wins.
        s = Math.min(s, Math.min((this.field_22790 - 10f) / DESIGN_H, (this.field_22789 - 10f) / DESIGN_W));
        return class_3532.method_15363(s, 0.35f, 2.0f);                  // fit first; never larger than 2x
    }

    /**
     * Left offset that centres the scaled layout; width 600 at scale 1 gives (600 - 440) / 2 = 80.
     */
    private int ox(float s) { return Math.round((this.field_22789 - DESIGN_W * s) / 2f); }

    private int oy(float s) { return Math.round((this.field_22790 - DESIGN_H * s) / 2f); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Called before the transform, so it is not affected by the design scale.
        method_25420(ctx, mouseX, mouseY, delta);
        float s = scale();
        int ax = ox(s), ay = oy(s);
        // Mouse position mapped into design units so hover tests compare against the same layout
        // constants as drawing.
        int mx = Math.round((mouseX - ax) / s), my = Math.round((mouseY - ay) / s);
        // The transform wraps only draw() and is undone afterwards, so everything inside is drawn
        // in design units.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(ax, ay, 0f);
        ctx.method_51448().method_22905(s, s, 1f);
        draw(ctx, mx, my);
        ctx.method_51448().method_22909();
    }

    /**
     * Empty: all painting happens in draw() under the design-space transform.
     */
    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {}

    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {}

    /**
     * Runs updateReveal before anything else so values applied at the end of a reveal already show
     * in this frame.
     */
    private void draw(class_332 ctx, int mx, int my) {
        ctx.method_25296(0, 0, DESIGN_W, DESIGN_H, 0xFF2A1652, 0xFF120725);
        CasinoStyle.neonBorder(ctx, 0, 0, DESIGN_W, DESIGN_H, 0xFFB06CFF);

        updateReveal();
        // busy greys out every button except WITHDRAW, mirroring the early return in the click
        // handler.
        boolean busy = spectating() || drawing();

        // ---- action bar: PLAY | bet amount (- [amount +]) | WITHDRAW
        csButton(ctx, PLAY_X, TB_Y, PLAY_W, TB_H, "PLAY", 0xFF15C06E, !busy && !selected.isEmpty(), mx, my);
        CasinoStyle.panel(ctx, MINUS_X - 6, TB_Y, 132, TB_H, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        center(ctx, "Bet Amount", MINUS_X - 6 + 132 / 2, TB_Y + 2, 0xFFC3B0E8);
        csButton(ctx, MINUS_X, TB_Y + STEP_Y, STEP_W, STEP_H, "-", 0xFFE23B5B, !busy, mx, my);
        CasinoStyle.panel(ctx, MINUS_X + STEP_W + 2, TB_Y + STEP_Y, 78, STEP_H, 0xFF160A2C, 0xFF0C0520, 0xFFB06CFF);
        String amt = shortAmount(bet);
        center(ctx, amt, MINUS_X + STEP_W + 2 + 36, TB_Y + STEP_Y + 5, 0xFF35F0A0);
        // Places the coin just right of the centred amount, using half the text width.
        coin(ctx, MINUS_X + STEP_W + 2 + 39 + width(amt) / 2 + 6, TB_Y + STEP_Y + 8);
        csButton(ctx, PLUS_X, TB_Y + STEP_Y, STEP_W, STEP_H, "+", 0xFF15C06E, !busy, mx, my);
        csButton(ctx, WITH_X, TB_Y, WITH_W, TB_H, "WITHDRAW", 0xFFE23B5B, true, mx, my);

        // ---- controls row: risk | auto pick | clear
        csButton(ctx, RISK_X, CTRL_Y, CTRL_W, CTRL_H, "Risk: " + riskName(), 0xFF6E3AC4, !busy, mx, my);
        csButton(ctx, AUTO_X, CTRL_Y, CTRL_W, CTRL_H, "Auto Pick", 0xFF3E77E6, !busy, mx, my);
        csButton(ctx, CLR_X, CTRL_Y, CLR_W, CTRL_H, "Clear", 0xFFE23B5B, !busy && !selected.isEmpty(), mx, my);

        // ---- grid panel
        CasinoStyle.panel(ctx, 4, 68, 432, 220, 0xFF161C2E, 0xFF0D1220, 0xFFB06CFF);
        drawGrid(ctx);

        // ---- payout strip
        drawPayoutStrip(ctx);

        // ---- status
        if (spectating()) {
            center(ctx, "\u25c9 SPECTATING - watch only", DESIGN_W / 2, 290, 0xFF31E6D4);
        } else if (message != null && !message.isEmpty()) {
            // Message colour follows the sign of lastWin: green for a gain, red for a loss,
            // neutral otherwise.
            center(ctx, message, DESIGN_W / 2, 290, lastWin > 0 ? 0xFF35F0A0 : lastWin < 0 ? 0xFFFF5C7C : 0xFFC3B0E8);
        }

        // ---- counters (Balance | Last Win)
        CasinoStyle.panel(ctx, 8, 302, 100, 26, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF);
        center(ctx, "Balance", 58, 307, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 110, 302, 104, 26, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        String bal = withCommas(balance);
        center(ctx, bal, 156, 310, 0xFF35F0A0);
        coin(ctx, 159 + width(bal) / 2 + 7, 313);
        CasinoStyle.panel(ctx, 224, 302, 96, 26, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF);
        center(ctx, "Last Win", 272, 307, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 322, 302, 110, 26, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        int lwColor = lastWin > 0 ? 0xFF35F0A0 : lastWin < 0 ? 0xFFFF5C7C : 0xFFC3B0E8;
        // Only positive values get a "+"; negatives keep their own "-" through withCommas.
        String lw = (lastWin > 0 ? "+" : "") + withCommas(Long.toString(lastWin));
        center(ctx, lw, 366, 310, lwColor);
        coin(ctx, 369 + width(lw) / 2 + 7, 313);
    }

    // ---------------------------------------------------------------------------------------------
    // grid + payout strip
    // ---------------------------------------------------------------------------------------------

    private void drawGrid(class_332 ctx) {
        long now = System.currentTimeMillis();
        // Numbers 1..GRID fill 8 columns row by row; n = 10 gives col 1, row 1, so x = 62, y =
        // 111.
        for (int n = 1; n <= KenoGame.GRID; n++) {
            int col = (n - 1) % 8, row = (n - 1) / 8;
            int x = GRID_X + col * CELL_STEP_X, y = GRID_Y + row * CELL_STEP_Y;
            boolean sel = selected.contains(n);
            int di = drawnIndex(n);
            long revealAt = drawStart + di * REVEAL_MS;
            // Numbers not in the draw have di = -1 and never count as revealed; a drawn number
            // appears only once its own slot time passes.
            boolean revealed = di >= 0 && drawStart > 0 && now >= revealAt;
            boolean hit = sel && revealed;
            boolean drawnMiss = revealed && !sel;

            int fill, border, tc;
            if (hit)           { fill = 0xFF2FD46A; border = 0xFFA6FFC6; tc = 0xFFFFFFFF; }
            else if (drawnMiss){ fill = 0xFF2A3350; border = 0xFF3A4467; tc = 0xFFD44E6E; }
            else if (sel)      { fill = 0xFFA23FE8; border = 0xFFCB8CFF; tc = 0xFFFFFFFF; }
            else               { fill = 0xFF2A3350; border = 0xFF3A4467; tc = 0xFFB9B2D6; }

            // just landed -> pop scale + glow ring on hits
            float pop = 1f;
            long since = revealed ? now - revealAt : -1;
            // A freshly revealed cell shrinks from 1.28x back to 1x over 200 ms; 100 ms in it is
            // 1.14x.
            if (revealed && since < 200) pop = 1.28f - 0.28f * (since / 200f);
            class_4587 m = ctx.method_51448();
            boolean scaled = pop > 1.001f;
            if (scaled) {
                m.method_22903();
                // Scaling about the cell centre, since 24 and 16 are half of CELL_W and CELL_H.
                m.method_22904(x + 24.0, y + 16.0, 0);
                m.method_22905(pop, pop, 1f);
                m.method_22904(-(x + 24.0), -(y + 16.0), 0);
            }
            if (hit) {
                // The hit glow is brighter for its first 450 ms, then settles to a dimmer ring.
                int a = (since >= 0 && since < 450) ? 0x99 : 0x55;
                ctx.method_25294(x - 2, y - 2, x + CELL_W + 2, y + CELL_H + 2, (a << 24) | 0x35F0A0);
            }

            ctx.method_25294(x, y, x + CELL_W, y + CELL_H, fill);
            drawBorder2(ctx, x, y, CELL_W, CELL_H, border);
            center(ctx, Integer.toString(n), x + CELL_W / 2, y + CELL_H / 2 - 4, tc);
            // Undo the per-cell scale only when it was applied, keeping the transform stack
            // balanced.
            if (scaled) m.method_22909();
        }

        // landed-multiplier readout - shown for 2s after the last number lands
        if (revealDoneAt > 0 && now < revealDoneAt + 2000) {
            long t = now - revealDoneAt;
            // Grows from 0.55x to full size over 200 ms; at t = 100 it is 0.775x.
            float sc = t < 200 ? 0.55f + 0.45f * (t / 200f) : 1f;   // grow in, then hold
            double mult = resultMultH / 100.0;
            // Multiply before dividing to keep the hundredths: a 10,000 bet at 250 gives 25,000,
            // shown under "2.50x".
            long payout = resultBet * resultMultH / 100;
            // pendingNet still holds the draw's net after it is applied, so it sets the readout
            // colour by win, loss or break-even.
            int accent = pendingNet > 0 ? 0xFF35F0A0 : pendingNet < 0 ? 0xFFFF5C7C : 0xFFFFC63D;
            int cx = 220, cy = 164, bw = 152, bh = 82;
            class_4587 m = ctx.method_51448();
            m.method_22903();
            m.method_46416(cx, cy, 0f);
            m.method_22905(sc, sc, 1f);
            m.method_46416(-cx, -cy, 0f);
            ctx.method_25294(cx - bw / 2 - 4, cy - bh / 2 - 4, cx + bw / 2 + 4, cy + bh / 2 + 4, CasinoStyle.withAlpha(accent, 0x55));
            ctx.method_25294(cx - bw / 2, cy - bh / 2, cx + bw / 2, cy + bh / 2, 0xF00E1626);
            drawBorder2(ctx, cx - bw / 2, cy - bh / 2, bw, bh, accent);
            bigCentered(ctx, String.format("%.2fx", mult), cx, cy - 8, 2.0f, accent);
            ctx.method_25294(cx - 40, cy + 8, cx + 40, cy + 9, CasinoStyle.withAlpha(accent, 0x55));
            String pay = withCommas(Long.toString(payout));
            int pw = width(pay);
            center(ctx, pay, cx - 6, cy + 16, accent);
            coin(ctx, cx - 6 + pw / 2 + 8, cy + 19);
            m.method_22909();
        }
    }

    /**
     * Draws bold text scaled by sc around (cx, y): the width is measured unscaled and offset by
     * half inside the scaled space so it stays centred, with a dark copy one unit right and below
     * as a shadow.
     */
    private void bigCentered(class_332 ctx, String s, float cx, float y, float sc, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        int w = this.field_22793.method_27525(t);
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, y, 0f);
        m.method_22905(sc, sc, 1f);
        ctx.method_51439(this.field_22793, t, -w / 2 + 1, -3, 0xCC120522, false);
        ctx.method_51439(this.field_22793, t, -w / 2, -4, color, false);
        m.method_22909();
    }

    private void drawPayoutStrip(class_332 ctx) {
        // An empty table means the server sent no payouts, shown here as the prompt to pick
        // numbers.
        if (mults.length == 0) {
            center(ctx, "Select 1-10 numbers to play", DESIGN_W / 2, 268, 0xFFC3B0E8);
            return;
        }
        int cells = mults.length;
        // Cells share 424 units evenly; with 11 cells each is 38 wide, 418 in total, starting at
        // (440 - 418) / 2 = 11.
        int w = 424 / cells;
        int startX = (DESIGN_W - w * cells) / 2;
        for (int h = 0; h < cells; h++) {
            int x = startX + h * w;
            double m = mults[h] / 100.0;
            int col = bucketColor(m);
            // The landed hit count is highlighted only after drawing() ends, so it cannot give the
            // result away mid-reveal.
            boolean isResult = (drawHits == h) && !drawing() && drawStart > 0;
            ctx.method_25294(x, PAY_Y, x + w - 2, PAY_Y + PAY_H, isResult ? lighten(col) : col);
            if (isResult) drawBorder2(ctx, x, PAY_Y, w - 2, PAY_H, 0xFF35F0A0);
            smallCentered(ctx, mLabel(m), x + (w - 2) / 2, PAY_Y + 3, 0xFF1A0C04, w - 4);
            // Second label is the hit count the cell pays for, from 0 upward.
            smallCentered(ctx, h + "x", x + (w - 2) / 2, PAY_Y + 12, 0x99201008, w - 4);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // reveal sequencer
    // ---------------------------------------------------------------------------------------------

    private void updateReveal() {
        if (drawStart == 0) return;
        long now = System.currentTimeMillis();
        // Count of numbers due by now, capped at DRAW; 400 ms after start it is 3.
        int revealed = (int) Math.min(KenoGame.DRAW, Math.max(0, (now - drawStart) / REVEAL_MS));
        if (revealed > lastRevealed) {
            lastRevealed = revealed;
            int idx = revealed - 1;
            // Only the newest number is checked, so if several land between frames, one sound
            // plays for the latest and lastRevealed jumps ahead.
            boolean hit = idx >= 0 && idx < drawn.length && selected.contains(drawn[idx]);
            if (hit) {
                hitsShown++;
                // Pitch climbs 0.13 per hit, capped at 2.0; the third hit plays at 1.29.
                float pitch = Math.min(2.0f, 0.9f + hitsShown * 0.13f);
                playSound(class_3417.field_14793.comp_349(), pitch, 0.8f);
                playSound(class_3417.field_14627, pitch, 0.4f);
            } else {
                playSound(class_3417.field_15204.comp_349(), 0.9f, 0.35f);
            }
        }
        // Resolves once, at the exact reveal end without drawing()'s grace period; drawResolved
        // stops a repeat until applyDraw clears it.
        if (!drawResolved && now >= drawStart + REVEAL_MS * KenoGame.DRAW) {
            drawResolved = true;
            revealDoneAt = now;                       // start the landed-multiplier readout
            // Balance and lastWin are applied together, only if the draw carried a balance.
            if (pendingBalance != null) { balance = pendingBalance; lastWin = pendingNet; }
            if (pendingMessage != null) message = pendingMessage;
            if (pendingNet > 0) {
                CasinoStyle.playWinSound(this.field_22787);
                float m = resultMultH / 100f;
                // Bigger multipliers play higher, capped at 2.0: a 10x win plays at 1.5.
                playSound(class_3417.field_14725.comp_349(), Math.min(2.0f, 1.0f + m / 20f), 0.9f);
            } else if (pendingNet < 0) {
                CasinoStyle.playLoseSound(this.field_22787);
            } else {
                playSound(class_3417.field_14624.comp_349(), 0.8f, 0.6f);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // interaction (mouse -> design coords via the same scale/offset)
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float s = scale();
        // Inverts the render transform so clicks land on the same design coordinates.
        double lx = (mouseX - ox(s)) / s, ly = (mouseY - oy(s)) / s;
        // WITHDRAW is checked before the busy gate so it works while spectating or during a draw.
        if (in(lx, ly, WITH_X, TB_Y, WITH_W, TB_H)) { this.method_25419(); return true; }
        // Clicks are consumed while busy so nothing behind the screen receives them either.
        if (spectating() || drawing()) return true;
        // action ids: 0 bet, 1 risk, 2 toggle number, 3 clear, 4 auto pick, 5 play
        if (in(lx, ly, PLAY_X, TB_Y, PLAY_W, TB_H)) { send(KenoNetworking.PLAY, 0); return true; }
        if (in(lx, ly, MINUS_X, TB_Y + STEP_Y, STEP_W, STEP_H)) { changeBet(-1); return true; }
        if (in(lx, ly, PLUS_X, TB_Y + STEP_Y, STEP_W, STEP_H)) { changeBet(1); return true; }
        // Requests the next risk level; the local value only changes when the server's state comes
        // back.
        if (in(lx, ly, RISK_X, CTRL_Y, CTRL_W, CTRL_H)) { send(KenoNetworking.SET_RISK, (risk + 1) % 3); return true; }
        if (in(lx, ly, AUTO_X, CTRL_Y, CTRL_W, CTRL_H)) { send(KenoNetworking.AUTO_PICK, 0); return true; }
        if (in(lx, ly, CLR_X, CTRL_Y, CLR_W, CTRL_H)) { send(KenoNetworking.CLEAR, 0); return true; }

        for (int n = 1; n <= KenoGame.GRID; n++) {
            int col = (n - 1) % 8, row = (n - 1) / 8;
            int x = GRID_X + col * CELL_STEP_X, y = GRID_Y + row * CELL_STEP_Y;
            if (in(lx, ly, x, y, CELL_W, CELL_H)) {
                // Used only to pick the click pitch; the selection itself waits for the server.
                boolean adding = !selected.contains(n);
                ClientPlayNetworking.send(new KenoNetworking.ActionC2S(KenoNetworking.TOGGLE, n));
                playSound(class_3417.field_14622.comp_349(), adding ? 1.5f : 0.9f, 0.6f);
                return true;
            }
        }
        // Clicks outside every control fall through to the base class handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    private void changeBet(int dir) {
        int idx = 0;
        // Finds the largest ladder entry not above bet: a bet of 30,000 gives index 3 (25,000), so
        // plus asks for 50,000 and minus for 10,000.
        for (int i = 0; i < BETS.length; i++) if (BETS[i] <= bet) idx = i;
        // Clamped to the ladder ends, so minus at 1,000 stays at 1,000.
        idx = class_3532.method_15340(idx + dir, 0, BETS.length - 1);
        send(KenoNetworking.SET_BET, BETS[idx]);
    }

    private void send(int action, long value) {
        ClientPlayNetworking.send(new KenoNetworking.ActionC2S(action, value));
        // Every action plays the same click, whether or not the server accepts it.
        playSound(class_3417.field_15015.comp_349(), 1.0f, 0.6f);
    }

    @Override
    public boolean method_25421() { return false; }

    // ---------------------------------------------------------------------------------------------
    // state from server
    // ---------------------------------------------------------------------------------------------

    public void applyState(KenoNetworking.StateS2C p) {
        this.risk = p.risk();
        this.bet = p.bet();
        // A fresh set replaces the old picks, so numbers dropped server-side disappear here too.
        this.selected = new HashSet<>();
        for (int n : p.selected()) this.selected.add(n);
        this.mults = p.multsHundredths();
        // During a reveal the balance from state is not applied, so the draw's pending balance
        // decides what shows; only the message is held for later.
        if (!drawing()) {
            this.balance = p.balance();
            this.lastWin = p.lastWin();
            this.message = p.message();
        } else {
            this.pendingMessage = p.message();
        }
    }

    public void applyDraw(KenoNetworking.DrawResultS2C p) {
        this.drawn = p.drawn();
        this.drawHits = p.hits();
        this.resultMultH = p.multHundredths();
        // Uses the bet as currently known, which the readout uses to compute the payout.
        this.resultBet = this.bet;
        this.drawStart = System.currentTimeMillis();
        this.pendingBalance = p.balance();
        this.pendingNet = p.net();
        // Cleared so only a message arriving during this reveal replaces the current one at
        // resolution.
        this.pendingMessage = null;
        this.drawResolved = false;
        this.lastRevealed = 0;
        this.hitsShown = 0;
        this.revealDoneAt = 0;
        // Resetting the sequencer above lets updateReveal replay sounds from the first number and
        // resolve the new draw once.
        playSound(class_3417.field_15197, 1.4f, 0.5f);
    }

    // ---------------------------------------------------------------------------------------------
    // render helpers
    // ---------------------------------------------------------------------------------------------

    private int drawnIndex(int n) {
        // Linear search over the draw; -1 means the number was not drawn.
        for (int i = 0; i < drawn.length; i++) if (drawn[i] == n) return i;
        return -1;
    }

    /**
     * Hover highlight is shown only on enabled buttons.
     */
    private void csButton(class_332 ctx, int x, int y, int w, int h, String label, int base, boolean enabled, int mx, int my) {
        CasinoStyle.button(ctx, this.field_22793, x, y, w, h, label, base,
                enabled && hover(mx, my, x, y, w, h), enabled);
    }

    /**
     * Any value other than 0 or 2 reads as Medium.
     */
    private String riskName() {
        return switch (risk) {
            case 0 -> "Low";
            case 2 -> "High";
            default -> "Medium";
        };
    }

    /**
     * Colour buckets by multiplier: 2.5 falls in the 2-to-10 band, and exactly 0 gets the darkest
     * shade.
     */
    private static int bucketColor(double m) {
        if (m >= 10) return 0xFFF2C531;
        if (m >= 2)  return 0xFFF0A02A;
        if (m >= 1)  return 0xFFEE7E22;
        if (m > 0)   return 0xFFCE6A2A;
        return 0xFF6A4A2A;
    }

    /**
     * Adds 40 to each channel, clamped at 255, and forces full alpha.
     */
    private static int lighten(int c) {
        int r = Math.min(255, ((c >> 16) & 0xFF) + 40);
        int g = Math.min(255, ((c >> 8) & 0xFF) + 40);
        int b = Math.min(255, (c & 0xFF) + 40);
        return (0xFF << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * 150.4 becomes "150", 3.0 becomes "3", 0.5 becomes "0.5".
     */
    private static String mLabel(double m) {
        if (m >= 100) return Integer.toString((int) Math.round(m));
        if (m == Math.floor(m)) return Integer.toString((int) m);
        return String.format("%.1f", m);
    }

    /**
     * Three stacked discs give a gold rim, dark ring and light centre.
     */
    private void coin(class_332 ctx, int cx, int cy) {
        disc(ctx, cx, cy, 5, 0xFFFFC63D);
        disc(ctx, cx, cy, 4, 0xFF0A5E30);
        disc(ctx, cx, cy, 2, 0xFF35F0A0);
    }

    /**
     * One horizontal span per row: for r = 2 the half-widths are 0, 1, 2, 1, 0.
     */
    private void disc(class_332 ctx, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int dx = (int) Math.floor(Math.sqrt((double) r * r - (double) dy * dy));
            ctx.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /**
     * A 2-unit frame drawn inside the given rectangle, not around it.
     */
    private void drawBorder2(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 2, color);
        ctx.method_25294(x, y + h - 2, x + w, y + h, color);
        ctx.method_25294(x, y, x + 2, y + h, color);
        ctx.method_25294(x + w - 2, y, x + w, y + h, color);
    }

    /**
     * Bold text centred by integer halving of its width, so odd widths sit half a unit left.
     */
    private void center(class_332 ctx, String s, int cx, int y, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        ctx.method_51439(this.field_22793, t, cx - this.field_22793.method_27525(t) / 2, y, color, false);
    }

    // centred text shrunk to fit maxWidth (the +x labels etc.)
    private void smallCentered(class_332 ctx, String s, int cx, int y, int color, int maxWidth) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        int w = this.field_22793.method_27525(t);
        float sc = 0.8f;
        // Text starts at 0.8x and shrinks to fit, but not below 0.4x: width 50 in 34 units becomes
        // 0.68x.
        if (w * sc > maxWidth) sc = Math.max(0.4f, (float) maxWidth / w);
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, y, 0f);
        m.method_22905(sc, sc, 1f);
        ctx.method_51439(this.field_22793, t, -w / 2, 0, color, false);
        m.method_22909();
    }

    private int width(String s) {
        // Measured bold to match what center draws, so coin placement lines up.
        return this.field_22793.method_27525(class_2561.method_43470(s).method_27692(class_124.field_1067));
    }

    private void playSound(class_3414 sound, float pitch, float volume) {
        // Does nothing while field_22787 is null.
        if (this.field_22787 != null)
            this.field_22787.method_1483()
                    .method_4873(class_1109.method_4757(sound, pitch, volume));
    }

    private boolean in(double px, double py, int x, int y, int w, int h) {
        // Edges are inclusive, so a hit box covers w + 1 by h + 1 units.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * 1,500,000 becomes "1.5M", 250,000 becomes "250k", 999 stays "999".
     */
    private String shortAmount(long a) {
        if (a >= 1_000_000) { double mm = a / 1_000_000.0; return (mm == Math.floor(mm) ? String.valueOf((long) mm) : String.format("%.1f", mm)) + "M"; }
        if (a >= 1_000) { double k = a / 1_000.0; return (k == Math.floor(k) ? String.valueOf((long) k) : String.format("%.1f", k)) + "k"; }
        return String.valueOf(a);
    }

    /**
     * Walks the digits right to left and inserts a comma after every third digit with another
     * digit before it: "-1234567" becomes "-1,234,567"; null or empty gives "0".
     */
    private static String withCommas(String num) {
        if (num == null || num.isEmpty()) return "0";
        boolean neg = num.startsWith("-");
        String digits = neg ? num.substring(1) : num;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            sb.append(c);
            if (Character.isDigit(c)) {
                count++;
                if (count % 3 == 0 && i > 0 && Character.isDigit(digits.charAt(i - 1))) sb.append(',');
            }
        }
        return (neg ? "-" : "") + sb.reverse();
    }
}
