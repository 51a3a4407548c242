package com.zalnevan.roulette.client;

import com.zalnevan.roulette.network.BlackjackNetworking;
import com.zalnevan.roulette.screen.BlackjackHandler;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1044;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_465;

public class BlackjackScreen extends class_465<BlackjackHandler> {

    private static final class_2960 CARDS =
            class_2960.method_60655("zalnevan", "textures/gui/cards.png");
    private static final class_2960 CARD_BACK =
            class_2960.method_60655("zalnevan", "textures/gui/card_back.png");
    private static final class_2960 CHIPS =
            class_2960.method_60655("zalnevan", "textures/gui/chips.png");

    private static final long[] BETS = {1000L, 5000L, 10000L, 25000L, 50000L,
            100000L, 250000L, 500000L, 1000000L, 5000000L};

    // Fixed design canvas: top control bar, felt table (dealer, BLACKJACK arc,
    // player), then the balance and last-win row. Drawn in design pixels and
    // scaled/centered to the real screen.
    private static final int DESIGN_W = 380;
    private static final int DESIGN_H = 340;

    // Design-canvas rects {x, y, w, h}
    private static final int BET_X = 8, BET_Y = 6, BET_W = 108, TB_H = 34;          // BET button
    private static final int MINUS_X = 130, PLUS_X = 232, STEP_W = 20, STEP_Y = 14, STEP_H = 18;
    private static final int WITH_X = 264, WITH_W = 108;                            // WITHDRAW button
    private static final int BTN_X = 260, BTN_W = 112;                              // action buttons
    private static final int PLAY_Y = 182, HIT_Y = 208, STAND_Y = 234, DBL_Y = 260, BTN_H = 22;

    private int[] player = new int[0];
    private int[] dealer = new int[0];
    private int playerValue = 0;
    private int dealerValue = 0;
    private int phase = BlackjackNetworking.PHASE_IDLE;
    private long bet = 10000;
    private String balance = "0";
    private long lastWin = 0;
    private boolean canDouble = false;
    private boolean canGamble = false;
    private String message = "";

    private boolean smoothApplied = false;
    // Millis when a win began animating (0 = none).
    private long winStart = 0L;
    private static final long DEAL_STAGGER = 240L;  // ms between dealt cards
    private static final long DEAL_POP = 170L;      // ms for a card to scale-pop in
    // Millis the current hand was dealt (0 = not in a deal) - drives the
    // staggered, scale-popping first two cards of each hand.
    private long dealStart = 0L;

    public BlackjackScreen(BlackjackHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
    }

    private boolean idle() { return phase != BlackjackNetworking.PHASE_PLAYER; }
    private boolean spectating() {
        return this.method_25440().getString().contains("Spectating");
    }
    private boolean gambleReady() { return canGamble; }

    private void ensureSmooth() {
        if (smoothApplied || this.field_22787 == null) return;
        for (class_2960 id : new class_2960[] { CARDS, CARD_BACK, CHIPS }) {
            class_1044 t = this.field_22787.method_1531().method_4619(id);
            t.method_4527(true, false);
        }
        smoothApplied = true;
    }

    private float scale() {
        // Fixed UI size: each design pixel is 2 real pixels, independent of the
        // GUI scale setting.
        double gui = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / gui);
        // Still fit the real window (canvas vs viewport).
        s = Math.min(s, Math.min((this.field_22790 - 10) / (float) DESIGN_H,
                                 (this.field_22789 - 10) / (float) DESIGN_W));
        return class_3532.method_15363(s, 0.35F, 2.0F);
    }

    private int ox(float s) { return Math.round((this.field_22789 - DESIGN_W * s) / 2f); }
    private int oy(float s) { return Math.round((this.field_22790 - DESIGN_H * s) / 2f); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ensureSmooth();
        // Screen background only; the canvas is drawn on top after the transform.
        this.method_25420(ctx, mouseX, mouseY, delta);

        float s = scale();
        int ax = ox(s), ay = oy(s);
        // Convert the real mouse position into canvas coordinates (origin at 0,0).
        int mx = Math.round((mouseX - ax) / s);
        int my = Math.round((mouseY - ay) / s);

        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(ax, ay, 0);
        m.method_22905(s, s, 1f);
        draw(ctx, mx, my);
        m.method_22909();
    }

    // Draw no container panel - the canvas backdrop fills the background.
    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {}

    // Hide the default title and inventory labels.
    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {}

    // ------------------------------------------------------------------
    // All coordinates below are DESIGN-canvas units (origin top-left).
    // ------------------------------------------------------------------

    private void draw(class_332 ctx, int mx, int my) {
        final int W = DESIGN_W, H = DESIGN_H, cx = W / 2;

        // Canvas backdrop
        ctx.method_25296(0, 0, W, H, 0xFF2A1652, 0xFF120725);
        CasinoStyle.neonBorder(ctx, 0, 0, W, H, 0xFFB06CFF);

        // ---- Top action bar ----
        csButton(ctx, BET_X, BET_Y, BET_W, TB_H, "BET", 0xFFE23B5B, true, mx, my);
        CasinoStyle.panel(ctx, 124, BET_Y, 132, TB_H, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        center(ctx, "Bet Amount", cx, BET_Y + 2, 0xFFC3B0E8);

        csButton(ctx, MINUS_X, 20, STEP_W, STEP_H, "-", 0xFFE23B5B, idle(), mx, my);
        CasinoStyle.panel(ctx, 152, 20, 78, STEP_H, 0xFF160A2C, 0xFF0C0520, 0xFFB06CFF);
        // Bet amount with the coin sitting just to the value's right
        String amt = shortAmount(bet);
        int amtW = width(amt);
        center(ctx, amt, cx - 2, 25, 0xFF35F0A0);
        coin(ctx, cx + 1 + amtW / 2 + 6, 28);
        csButton(ctx, PLUS_X, 20, STEP_W, STEP_H, "+", 0xFF15C06E, idle(), mx, my);

        csButton(ctx, WITH_X, BET_Y, WITH_W, TB_H, "WITHDRAW", 0xFFE23B5B, true, mx, my);

        // ---- Felt table: bounded panel + gold arcs + chips + hands ----
        CasinoStyle.panel(ctx, 6, 44, W - 12, 252, 0xFF12904A, 0xFF0A5E30, 0xFFB06CFF);
        feltArc(ctx, cx, 132, 176, 26, 0xFFFFC63D);
        feltArc(ctx, cx, 168, 176, 26, 0xFFFFC63D);
        // Stack of chips at the table's left
        drawChip(ctx, 14, 96, 40, 0);
        drawChip(ctx, 14, 78, 40, 3);
        drawChip(ctx, 14, 60, 40, 2);

        // Dealer pill + hand (a hidden card shows its back)
        feltPill(ctx, 64, 52, 232, 18);
        center(ctx, idle() ? "Dealer's Hand: " + dealerValue : "Dealer's Hand: ?", cx - 10, 55, 0xFFF4EEFF);
        drawHand(ctx, dealer, 64, 76, true);

        // Centre motif: BLACKJACK title
        big(ctx, "BLACKJACK", cx, 148, 1.8F, 0xFFFFC63D);
        stars(ctx, 96, 188);
        stars(ctx, 250, 188);

        // Player pill + hand
        feltPill(ctx, 12, 184, 236, 18);
        center(ctx, "Player's Hand: " + playerValue, cx - 60, 187, 0xFFF4EEFF);
        drawHand(ctx, player, 12, 208, false);

        // ---- Action column ----
        csButton(ctx, BTN_X, PLAY_Y, BTN_W, BTN_H, "Play game", 0xFF15C06E, idle(), mx, my);
        csButton(ctx, BTN_X, HIT_Y, BTN_W, BTN_H, "Hit", 0xFF3E77E6, !idle(), mx, my);
        csButton(ctx, BTN_X, STAND_Y, BTN_W, BTN_H, "Stand", 0xFFD79A26, !idle(), mx, my);
        boolean gReady = gambleReady();
        // When a gamble is available the secondary action becomes "Double or
        // Nothing"; otherwise it is "Double down".
        String dblLabel = gReady ? "Double or Nothing" : "Double down";
        int dblBase = gReady ? 0xFFD79A26 : 0xFF6E3AC4;
        csButton(ctx, BTN_X, DBL_Y, BTN_W, BTN_H, dblLabel, dblBase, canDouble || gReady, mx, my);

        // Instructional line between the table and the balance row. A spectator
        // is told the room is watching; everyone else sees the turn/result text.
        if (spectating()) {
            center(ctx, "\u25C9 SPECTATING - watch only", W / 2, 284, 0xFF31E6D4);
        } else if (message != null && !message.isEmpty()) {
            int col = (phase == BlackjackNetworking.PHASE_DONE)
                    ? (lastWin > 0 ? 0xFF35F0A0 : lastWin < 0 ? 0xFFFF5C7C : 0xFFFFC63D)
                    : 0xFFDDF0DD;   // green win / red loss / gold push / plain play
            center(ctx, message, W / 2, 284, col);
        }

        // ---- Balance / Last Win row ----
        CasinoStyle.panel(ctx, 8, 302, 88, 28, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF);
        center(ctx, "Balance", 52, 308, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 98, 302, 90, 28, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        String bal = withCommas(balance);
        center(ctx, bal, 138, 312, 0xFF35F0A0);
        coin(ctx, 141 + width(bal) / 2 + 7, 315);

        CasinoStyle.panel(ctx, 196, 302, 84, 28, 0xFF8B32E6, 0xFF43169A, 0xFFB06CFF);
        center(ctx, "Last Win", 238, 308, 0xFFF4EEFF);
        CasinoStyle.panel(ctx, 282, 302, 90, 28, 0xFF241048, 0xFF160A2C, 0xFFB06CFF);
        int lwColor = lastWin > 0 ? 0xFF35F0A0 : lastWin < 0 ? 0xFFFF5C7C : 0xFFC3B0E8;
        String lw = (lastWin > 0 ? "+" : "") + withCommas(Long.toString(lastWin));
        center(ctx, lw, 322, 312, lwColor);
        coin(ctx, 325 + width(lw) / 2 + 7, 315);

        // Win burst over the felt for impact.
        if (winStart > 0L) {
            CasinoStyle.winBurst(ctx, cx, 150, System.currentTimeMillis() - winStart);
        }
    }

    /** Draws a row of bordered card slots. Dealt cards blit real 64x88 faces from
     *  the cards.png atlas in their slot; a hidden card shows the card back; an
     *  empty slot is a translucent placeholder. */
    private void drawHand(class_332 ctx, int[] cards, int x0, int y, boolean dealer) {
        int slots = Math.max(4, cards.length);
        int w = 44, h = 62, step = 50;
        long now = System.currentTimeMillis();
        for (int i = 0; i < slots; i++) {
            int x = x0 + i * step;
            ctx.method_25294(x, y, x + w, y + h, 0x552A0F4A);            // translucent slot fill
            drawBorder2(ctx, x, y, w, h, 0xFFFFC63D);
            if (i < cards.length) {
                // Stagger the first two cards of each hand: slot i "lands" at a
                // delayed time and pop-scales in from its center. Later cards
                // appear instantly.
                boolean gated = dealStart > 0L && i < 2;
                long revealAt = dealStart + ((dealer ? (2 * i + 1) : (2 * i)) * DEAL_STAGGER);
                if (gated && now < revealAt) {
                    continue;                                      // not yet arrived
                }
                float pop = 1f;
                if (gated) {
                    long since = now - revealAt;
                    if (since < DEAL_POP) pop = 0.6f + 0.4f * (since / (float) DEAL_POP);
                }
                drawCardFace(ctx, x, y, w, h, cards[i], pop);
            }
        }
    }

    private void drawCardFace(class_332 ctx, int x, int y, int w, int h, int card, float pop) {
        boolean scaled = pop < 0.999f;
        class_4587 m = ctx.method_51448();
        if (scaled) {
            m.method_22903();
            m.method_22904(x + w / 2.0, y + h / 2.0, 0);
            m.method_22905(pop, pop, 1f);
            m.method_22904(-(x + w / 2.0), -(y + h / 2.0), 0);
        }
        if (card < 0) {
            ctx.method_25293(CARD_BACK, x + 2, y + 2, w - 4, h - 4, 0f, 0f, 64, 88, 64, 88);
        } else {
            int rank = (card / 4) + 2;                 // 2..14
            int suit = card % 4;
            // Source u,v picks the cell; the final two args are the total sheet
            // size (832x352) for cards.png's 13x4 grid of 64x88 cells (columns
            // by rank, one row per suit).
            ctx.method_25293(CARDS, x + 2, y + 2, w - 4, h - 4,
                    (rank - 2) * 64f, suit * 88f, 64, 88, 832, 352);
        }
        if (scaled) m.method_22909();
    }

    private void big(class_332 ctx, String s, float cx, float y, float sc, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        int w = this.field_22793.method_27525(t);
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, y, 0);
        m.method_22905(sc, sc, 1f);
        // dark drop shadow then body color
        ctx.method_51439(this.field_22793, t, -w / 2 + 1, 1, 0xFF1A0836, false);
        ctx.method_51439(this.field_22793, t, -w / 2, 0, color, false);
        m.method_22909();
    }

    private void stars(class_332 ctx, int x, int y) {
        // tiny row of three filled stars
        for (int i = 0; i < 3; i++) center(ctx, "\u2605", x + i * 12, y, 0xFFFFC63D);
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        float s = scale();
        double lx = (mouseX - ox(s)) / s;
        double ly = (mouseY - oy(s)) / s;

        if (in(lx, ly, WITH_X, BET_Y, WITH_W, TB_H)) { this.method_25419(); return true; }
        // While spectating, nothing is clickable - just consume the click.
        if (spectating()) return true;
        if (idle()) {
            if (gambleReady() && in(lx, ly, BTN_X, DBL_Y, BTN_W, BTN_H)) {
                send(BlackjackNetworking.DOUBLE); return true;
            }
            if (in(lx, ly, BET_X, BET_Y, BET_W, TB_H) || in(lx, ly, BTN_X, PLAY_Y, BTN_W, BTN_H)) {
                send(BlackjackNetworking.DEAL); return true;
            }
            if (in(lx, ly, MINUS_X, 20, STEP_W, STEP_H)) { changeBet(-1); return true; }
            if (in(lx, ly, PLUS_X, 20, STEP_W, STEP_H)) { changeBet(1); return true; }
        } else {
            if (in(lx, ly, BTN_X, HIT_Y, BTN_W, BTN_H)) { send(BlackjackNetworking.HIT); return true; }
            if (in(lx, ly, BTN_X, STAND_Y, BTN_W, BTN_H)) { send(BlackjackNetworking.STAND); return true; }
            if (canDouble && in(lx, ly, BTN_X, DBL_Y, BTN_W, BTN_H)) {
                send(BlackjackNetworking.DOUBLE); return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void changeBet(int dir) {
        int idx = 0;
        for (int i = 0; i < BETS.length; i++) if (BETS[i] <= bet) idx = i;
        idx = class_3532.method_15340(idx + dir, 0, BETS.length - 1);
        ClientPlayNetworking.send(new BlackjackNetworking.ActionC2S(BlackjackNetworking.SET_BET, BETS[idx]));
        click(0.5f);
    }

    private void send(int action) {
        ClientPlayNetworking.send(new BlackjackNetworking.ActionC2S(action, 0L));
        click(0.7f);
    }

    private void click(float vol) {
        playSound(class_3417.field_15015.comp_349(), 1.0f, vol);
    }

    @Override
    public boolean method_25421() { return false; }

    // ------------------------------------------------------------------
    // Server sync
    // ------------------------------------------------------------------

    public void applyState(BlackjackNetworking.StateS2C s) {
        int prevPhase = this.phase;
        this.player = s.player();
        this.dealer = s.dealer();
        this.playerValue = s.playerValue();
        this.dealerValue = s.dealerValue();
        this.phase = s.phase();
        this.bet = s.bet();
        this.balance = s.balance();
        this.lastWin = s.lastWin();
        this.canDouble = s.canDouble();
        this.canGamble = s.canGamble();
        this.message = s.message();

        // Resolution flip -> play the result sound (win vs loss).
        if (this.phase == BlackjackNetworking.PHASE_DONE && prevPhase != BlackjackNetworking.PHASE_DONE) {
            if (this.lastWin > 0) {
                CasinoStyle.playWinSound(this.field_22787);
                winStart = System.currentTimeMillis();   // kick off the win burst
            } else if (this.lastWin < 0) {
                CasinoStyle.playLoseSound(this.field_22787);
            }
        } else if (this.phase == BlackjackNetworking.PHASE_PLAYER && prevPhase != BlackjackNetworking.PHASE_PLAYER) {
            // A fresh hand was just dealt - start the staggered card entrance.
            dealStart = System.currentTimeMillis();
            playSound(class_3417.field_15197, 1.3f, 0.5f);   // deal tick
        }
    }

    // ------------------------------------------------------------------
    // Casino drawing helpers
    // ------------------------------------------------------------------

    private void csButton(class_332 ctx, int x, int y, int w, int h, String label,
                          int base, boolean enabled, int mx, int my) {
        CasinoStyle.button(ctx, this.field_22793, x, y, w, h, label, base,
                enabled && hover(mx, my, x, y, w, h), enabled);
    }

    /** Dark felt capsule with a thin border, used behind "Dealer's Hand" /
     *  "Player's Hand". */
    private void feltPill(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x + w, y + h, 0xCC0C3A1F);          // felt fill
        drawBorder(ctx, x, y, w, h, 0xFF0A3D22);
    }

    /** Casino chip from the 7-chip sheet (64x64 each), picked by index. */
    private void drawChip(class_332 ctx, int x, int y, int size, int index) {
        ctx.method_25293(CHIPS, x, y, size, size, index * 64f, 0f, 64, 64, 448, 64);
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    private void drawBorder2(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 2, color);
        ctx.method_25294(x, y + h - 2, x + w, y + h, color);
        ctx.method_25294(x, y, x + 2, y + h, color);
        ctx.method_25294(x + w - 2, y, x + w, y + h, color);
    }

    /** Gold-ringed round stamp for BET / BALANCE / LAST WIN amounts. */
    private void coin(class_332 ctx, int cx, int cy) {
        disc(ctx, cx, cy, 5, 0xFFFFC63D);
        disc(ctx, cx, cy, 4, 0xFF0A5E30);
        disc(ctx, cx, cy, 2, 0xFF35F0A0);    // center dot
    }

    private void disc(class_332 ctx, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int dx = (int) Math.floor(Math.sqrt((double) r * r - dy * dy));
            ctx.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** A curved felt seam: a 2px parabola at yTop in the center, dropping by
     *  sag towards both tips. */
    private void feltArc(class_332 ctx, float cx, float yTop, float halfW, float sag, int color) {
        int prevY = Integer.MIN_VALUE;
        for (int dx = (int) -halfW; dx <= halfW; dx++) {
            float t = dx / halfW;                           // -1 (left tip) .. +1 (right tip)
            int y = Math.round(yTop + sag * (t * t));       // parabola: 0 at center, sag at ends
            ctx.method_25294((int) cx + dx, y, (int) cx + dx + 1, y + 2, color);
            // Bridge vertical gaps between adjacent columns so a steep slope
            // stays one continuous stroke (no dotted/segmented arc).
            if (prevY != Integer.MIN_VALUE && Math.abs(y - prevY) > 1) {
                int lo = Math.min(y, prevY), hi = Math.max(y, prevY);
                ctx.method_25294((int) cx + dx, lo, (int) cx + dx + 1, hi + 2, color);
            }
            prevY = y;
        }
    }

    private void center(class_332 ctx, String s, int cx, int y, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        ctx.method_51439(this.field_22793, t, cx - this.field_22793.method_27525(t) / 2, y, color, false);
    }

    private int width(String s) {
        return this.field_22793.method_27525(class_2561.method_43470(s).method_27692(class_124.field_1067));
    }

    private void playSound(class_3414 sound, float pitch, float volume) {
        if (this.field_22787 != null)
            this.field_22787.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
    }

    private boolean in(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private String shortAmount(long amount) {
        if (amount >= 1_000_000L) {
            double m = amount / 1_000_000.0;
            return (m == Math.floor(m) ? String.valueOf((long) m) : String.format("%.1f", m)) + "M";
        }
        if (amount >= 1000L) {
            double k = amount / 1000.0;
            return (k == Math.floor(k) ? String.valueOf((long) k) : String.format("%.1f", k)) + "k";
        }
        return String.valueOf(amount);
    }

    private static String withCommas(String num) {
        if (num == null || num.isEmpty()) return "0";
        boolean neg = num.startsWith("-");
        String digits = neg ? num.substring(1) : num;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            sb.append(c);
            if (Character.isDigit(c) && ++count % 3 == 0 && i > 0 && Character.isDigit(digits.charAt(i - 1)))
                sb.append(',');
        }
        sb.reverse();
        return neg ? "-" + sb : sb.toString();
    }
}
