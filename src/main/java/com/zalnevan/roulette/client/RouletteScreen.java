package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.BetSpot;
import com.zalnevan.roulette.game.BetSpots;
import com.zalnevan.roulette.game.BoardLayout;
import com.zalnevan.roulette.game.RouletteWheel;
import com.zalnevan.roulette.network.RouletteNetworking;
import com.zalnevan.roulette.screen.RouletteScreenHandler;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1044;
import net.minecraft.class_1109;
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
import net.minecraft.class_7833;

/**
 * Roulette client UI: wheel, betting board, chip tray and controls, drawn in a
 * fixed logical space that is scaled to fit the window.
 */
public class RouletteScreen extends class_465<RouletteScreenHandler> {

    private static final class_2960 BOARD =
            class_2960.method_60655("zalnevan", "textures/gui/board.png");
    // chips.png: 448x64 sprite sheet, 7 same-size 64x64 cell icons.
    private static final class_2960 CHIPS =
            class_2960.method_60655("zalnevan", "textures/gui/chips.png");
    private static final class_2960 WHEEL =
            class_2960.method_60655("zalnevan", "textures/gui/wheel.png");

    private static final long[] CHIP_VALUES = {1000L, 5000L, 10000L, 50000L, 100000L, 500000L, 1000000L};

    /** Wheel order (pocket values around the rim). */
    private static final int[] ORDER = {0, 28, 9, 26, 30, 11, 7, 20, 32, 17, 5, 22, 34, 15, 3, 24, 36, 13, 1, 37, 27, 10, 25, 29, 12, 8, 19, 31, 18, 6, 21, 33, 16, 4, 23, 35, 14, 2};

    // --- Layout ---
    private static final int DESIGN_W = 420, DESIGN_H = 470;
    private static final int WHEEL_CX = 210, WHEEL_CY = 146, WHEEL_D = 202;
    private static final int STATUS_Y = 254;
    private static final int BOARD_X = 18, BOARD_Y = 266;                      // 384 x 146
    private static final int TRAY_Y = 432, TRAY_X0 = 30, TRAY_STEP = 36, TRAY_R = 14;
    private static final int SPIN_X = 300, SPIN_Y = 420, SPIN_W = 104, SPIN_H = 26;
    private static final int CLEAR_X = 300, CLEAR_Y = 450, CLEAR_W = 104, CLEAR_H = 16;

    private static final int GOLD = 0xFFE8C45C;

    private static final long SPIN_MS = 7000L;

    private String balance = "0";
    private final Map<Integer, Long> bets = new HashMap<>();
    // Bet overlay drawn during a spin: a snapshot of `bets` taken when the result
    // arrives, so the chips stay on the board while the live map is updated.
    private final Map<Integer, Long> displayBets = new HashMap<>();
    private int selectedChip = 0;
    private int lastPocket = -1;
    private String lastNet = null;
    private boolean spinning = false;
    private long spinStartMs = 0;
    private int spinPocket = -1;
    // Kinematic wheel state. While spinning, restAngle holds the destination
    // (whole spins + the landing offset) and the draw angle is an ease-out from
    // 0 toward it; setting restAngle = dest each frame lets it ease exactly
    // there. When idle it stays put, so the wheel freezes on the winning number.
    private float restAngle = 0;
    // Winning announcement deferred until the spin visibly finishes, so it
    // doesn't reveal the number before the ball stops.
    private boolean announcePending = false;
    // Last rim segment at the top of the wheel, used to tick once per segment
    // as the wheel turns. -1 = not spinning / re-seeded.
    private int lastTickIndex = -1;
    // Whether linear filtering has been applied to the GUI textures.
    private boolean smoothApplied = false;
    // Balance update that arrives mid-spin, applied at settlement so the balance
    // doesn't tick up before the reveal.
    private String pendingBalance = null;
    // Win-celebration origin (class_156 millis), set when the win is announced;
    // drives the wheel-centre win burst. 0 = no win flash.
    private long winFlashStart = 0;

    public RouletteScreen(RouletteScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Everything is drawn in a 420x470 logical space.
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
    }

    @Override
    protected void method_25426() { super.method_25426(); }

    /** Fit the whole panel on screen at a fixed logical scale. */
    private float scale() {
        double guiScale = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / guiScale);
        float fitH = (this.field_22790 - 10f) / DESIGN_H;
        float fitW = (this.field_22789 - 10f) / DESIGN_W;
        s = Math.min(s, Math.min(fitH, fitW));
        return class_3532.method_15363(s, 0.35f, 2.0f);
    }
    private int originX(float s) { return Math.round((this.field_22789 - DESIGN_W * s) / 2f); }
    private int originY(float s) { return Math.round((this.field_22790 - DESIGN_H * s) / 2f); }

    // Switch the GUI textures to linear filtering once, since they are drawn scaled.
    private void ensureSmoothTextures() {
        if (smoothApplied || this.field_22787 == null) return;
        for (class_2960 id : new class_2960[]{BOARD, CHIPS, WHEEL}) {
            class_1044 tex = this.field_22787.method_1531().method_4619(id);
            tex.method_4527(true, false);
        }
        smoothApplied = true;
    }

    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ensureSmoothTextures();
        this.method_25420(ctx, mouseX, mouseY, delta);
        float s = scale();
        int ox = originX(s), oy = originY(s);
        int lmx = Math.round((mouseX - ox) / s), lmy = Math.round((mouseY - oy) / s);
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(ox, oy, 0);
        m.method_22905(s, s, 1f);
        drawGui(ctx, lmx, lmy);
        m.method_22909();
    }
    @Override protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {}
    @Override protected void method_2388(class_332 ctx, int mouseX, int mouseY) {}

    // ---- Rendering ----
    private void drawGui(class_332 ctx, int mx, int my) {
        CasinoStyle.screenBg(ctx, DESIGN_W, DESIGN_H, "ROULETTE");

        // Header: ROULETTE title.
        CasinoStyle.title(ctx, this.field_22793, "ROULETTE", WHEEL_CX, 6, 1.7f);

        // Top-right BALANCE label.
        String balStr = withCommas(balance);
        ctx.method_51433(this.field_22793, "BALANCE", DESIGN_W - 12 - this.field_22793.method_1727("BALANCE"), 4,
                CasinoStyle.CYAN, false);
        // Balance amount: bold + bright gold for readability.
        CasinoStyle.boldRight(ctx, this.field_22793, balStr, DESIGN_W - 12, 13, CasinoStyle.GOLD);

        // Wheel + ball
        drawWheel(ctx);
        if (winFlashStart > 0)
            CasinoStyle.winBurst(ctx, WHEEL_CX, WHEEL_CY, class_156.method_658() - winFlashStart);

        // Status line
        if (spinning) {
            drawCentered(ctx, "Spinning...", WHEEL_CX, STATUS_Y, GOLD);
        } else if (lastPocket >= 0) {
            String pocketStr = RouletteWheel.display(lastPocket) + " " + RouletteWheel.colorName(lastPocket);
            String msg; int msgColor;
            if (lastNet != null && !lastNet.equals("0")) {
                if (lastNet.startsWith("-")) { msg = "YOU LOST -" + lastNet.substring(1) + "   (" + pocketStr + ")"; msgColor = CasinoStyle.LOSE; }
                else { msg = "YOU WON +" + lastNet + "!   (" + pocketStr + ")"; msgColor = CasinoStyle.WIN; }
            } else { msg = "PUSH  (" + pocketStr + ")"; msgColor = CasinoStyle.DIM; }
            CasinoStyle.boldCentered(ctx, this.field_22793, msg, WHEEL_CX, STATUS_Y, msgColor);
        } else {
            CasinoStyle.boldCentered(ctx, this.field_22793, "Place your bets!", WHEEL_CX, STATUS_Y, CasinoStyle.DIM);
        }

        // Betting board (with chip overlays per tile). While spinning we draw the
        // frozen settlement snapshot (displayBets) so the chip stacks stay put.
        ctx.method_25293(BOARD, BOARD_X, BOARD_Y, 384, 146, 0f, 0f, BoardLayout.TEX_W, BoardLayout.TEX_H, BoardLayout.TEX_W, BoardLayout.TEX_H);
        Map<Integer, Long> shownBets = spinning ? displayBets : bets;
        for (Map.Entry<Integer, Long> e : shownBets.entrySet()) {
            BetSpot spot = BetSpots.byId(e.getKey());
            if (spot == null) continue;
            int cx = BOARD_X + Math.round(spot.centerX()), cy = BOARD_Y + Math.round(spot.centerY());
            drawChip(ctx, cx - 8, cy - 8, 16, chipIndexFor(e.getValue()));
            drawOutlinedCentered(ctx, shortAmount(e.getValue()), cx, cy - 3, 0xFFFFFFFF);
        }

        // Chip tray (7 denominations)
        for (int i = 0; i < CHIP_VALUES.length; i++) {
            int cx = TRAY_X0 + i * TRAY_STEP;
            drawChip(ctx, cx - 14, TRAY_Y - 14, 28, i);
            if (i == selectedChip) drawBorder(ctx, cx - 14 - 2, TRAY_Y - 14 - 2, 32, 32, 0xFFFFE066);
        }

        CasinoStyle.bold(ctx, this.field_22793, "Chip: " + shortAmount(CHIP_VALUES[selectedChip]), 24, 452, CasinoStyle.TEXT);
        long totalBet = 0; for (long v : shownBets.values()) totalBet += v;
        CasinoStyle.bold(ctx, this.field_22793, "Bet: " + shortAmount(totalBet), 24 + 126, 452, CasinoStyle.GOLD);
        if (!spectating()) {
            CasinoStyle.bold(ctx, this.field_22793, "Left-click to bet  \u2022  Right-click to remove", 24, 464, CasinoStyle.DIM);
        }

        // Spectating banner — replaces the controls when watching another player.
        if (spectating()) {
            CasinoStyle.pillLabel(ctx, this.field_22793, "\u25c9 SPECTATING - watch only", WHEEL_CX + 120, TRAY_Y,
                    CasinoStyle.CYAN, 0xE6160A2C);
            return;
        }

        // Spin button — green casino pill.
        boolean spinHover = !spinning && inRect(mx, my, SPIN_X, SPIN_Y, SPIN_W, SPIN_H);
        CasinoStyle.button(ctx, this.field_22793, SPIN_X, SPIN_Y, SPIN_W, SPIN_H, "SPIN",
                CasinoStyle.BTN_GREEN, spinHover, !spinning);
        boolean clearHover = !spinning && inRect(mx, my, CLEAR_X, CLEAR_Y, CLEAR_W, CLEAR_H);
        CasinoStyle.button(ctx, this.field_22793, CLEAR_X, CLEAR_Y, CLEAR_W, CLEAR_H, "Clear bets",
                CasinoStyle.BTN_RED, clearHover, true);
    }

    private boolean spectating() {
        return this.method_25440().getString().contains("Spectating");
    }

    // ---- Wheel + ball ----
    private void drawWheel(class_332 ctx) {
        float wheelAngle;
        float speedFactor;
        if (spinning) {
            long elapsed = class_156.method_658() - spinStartMs;
            float t = class_3532.method_15363(elapsed / (float) SPIN_MS, 0f, 1f);
            float ease = 1f - (float) Math.pow(1f - t, 4);
            float step = 360f / ORDER.length;
            int idx = wheelIndex(spinPocket);
            float landing = (360f - idx * step);   // == (-(idx*step)) mod 360 -> aligns winner with the top
            float total = 1800f + landing;
            wheelAngle = ease * total;             // ease-out until landing at total
            speedFactor = (float) Math.pow(1f - t, 3); // flapper tilt, fades out as the wheel slows
            restAngle = total;                     // hold the dest so it eases right there
            if (t >= 1f) {
                spinning = false;
                if (pendingBalance != null) { balance = pendingBalance; pendingBalance = null; } // deferred credit
                announceResult();                  // wheel stopped -> NOW reveal the winning number
            }
        } else { wheelAngle = restAngle; speedFactor = 0f; }

        int r = WHEEL_D / 2;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(WHEEL_CX, WHEEL_CY, 100);
        m.method_22907(class_7833.field_40718.rotationDegrees(wheelAngle));
        // Wheel texture is 1024x1024; draw at the reduced radius.
        ctx.method_25293(WHEEL, -r, -r, WHEEL_D, WHEEL_D, 0f, 0f, 1024, 1024, 1024, 1024);
        m.method_22909();

        // Tick once each time a new rim segment passes the top while the wheel
        // moves; reset when stopped so the next spin re-seeds cleanly.
        if (speedFactor > 0.0001f) {
            float seg = 360f / ORDER.length;
            int topIndex = Math.floorMod(Math.round(-wheelAngle / seg), ORDER.length);
            if (topIndex != lastTickIndex) {
                lastTickIndex = topIndex;
                playSound(class_3417.field_15015.comp_349(), 1.7f, 0.5f);
            }
        } else {
            lastTickIndex = -1;
        }
        drawFlapper(ctx, r, wheelAngle, speedFactor);
    }

    /** Client-side UI sound at the given pitch and volume. */
    private void playSound(class_3414 sound, float pitch, float volume) {
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
        }
    }

    /**
     * The ball-deflecting lip at the top of the wheel, as a thin wedge drawn in a
     * raised pass ({@code z=200}) so it's above the wheel. Its tilt follows the
     * phase of the wheel angle within one segment, scaled by the spin speed.
     */
    private void drawFlapper(class_332 ctx, int r, float wheelAngle, float speedFactor) {
        float segAngle = 360f / ORDER.length;
        float phase = (wheelAngle % segAngle) / segAngle;   // 0..1 across one segment
        if (phase < 0) phase += 1f;
        // In flight: tilt with the segment phase, up to 24deg * speedFactor;
        // upright once the wheel stops.
        float flapDeg = 24f * (1f - phase) * speedFactor;

        int rimTop = WHEEL_CY - r;                 // outer rim top edge
        // Fixed dimensions — the wedge only rotates, never moves or resizes.
        // The pivot overlaps the rim by `overlap` px.
        int len     = 15;                        // wedge depth (downward, inward)
        int overlap = 4;                         // px inserted into the rim (shallow)
        int baseY   = rimTop + overlap - len;    // top pivot edge, fixed

        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(WHEEL_CX, baseY, 200);             // raised pass -> above the wheel
        m.method_22907(class_7833.field_40718.rotationDegrees(-flapDeg));
        for (int row = 0; row <= len; row++) {
            // Thickest at the base, tapering to a point.
            int hw = Math.max(0, Math.round((len - row) * 0.42f));
            ctx.method_25294(-hw - 1, row, hw + 1, row + 1, 0xFF3A2A0A); // dark rim
            ctx.method_25294(-hw, row, hw, row + 1, GOLD);         // gold face
        }
        m.method_22909();
    }

    // Settlement moment: now the wheel is stationary, reveal the winning number.
    private void announceResult() {
        if (!announcePending || this.field_22787 == null || this.field_22787.field_1724 == null || lastPocket < 0) {
            announcePending = false;
            return;
        }
        String color = RouletteWheel.colorName(lastPocket);
        String outcome;
        if (lastNet != null && lastNet.startsWith("-")) {
            outcome = "You lost " + lastNet.substring(1) + ".";
            CasinoStyle.playLoseSound(this.field_22787);
        } else if (lastNet != null && !lastNet.equals("0")) {
            outcome = "You won " + lastNet + "!";
            winFlashStart = class_156.method_658();           // win celebration
            CasinoStyle.playWinSound(this.field_22787);
        } else {
            outcome = "You broke even.";
            playSound(class_3417.field_15015.comp_349(), 1.0f, 0.6f);
        }
        this.field_22787.field_1724.method_7353(class_2561.method_43470("[Roulette] Ball landed on "
                + RouletteWheel.display(lastPocket) + " (" + color + "). " + outcome), false);
        announcePending = false;
    }

    private static int wheelIndex(int pocket) {
        for (int i = 0; i < ORDER.length; i++) if (ORDER[i] == pocket) return i;
        return 0;
    }

    // ---- Primitives ----
    private void drawButton(class_332 ctx, int x, int y, int w, int h, String label, int color) {
        ctx.method_25294(x, y, x + w, y + h, color);
        drawBorder(ctx, x, y, w, h, GOLD);
        ctx.method_25303(this.field_22793, label, x + w / 2 - this.field_22793.method_1727(label) / 2,
                y + (h - 8) / 2, 0xFFFFFFFF);
    }

    private void drawChip(class_332 ctx, int x, int y, int size, int index) {
        ctx.method_25293(CHIPS, x, y, size, size, index * 64f, 0f, 64, 64, 448, 64);
    }

    private int chipIndexFor(long amount) {
        int idx = 0;
        for (int i = 0; i < CHIP_VALUES.length; i++) if (amount >= CHIP_VALUES[i]) idx = i;
        return idx;
    }

    private String shortAmount(long a) {
        if (a >= 1_000_000) { double m = a / 1_000_000.0; return (m == Math.floor(m) ? String.valueOf((long)m) : String.format("%.1f", m)) + "M"; }
        if (a >= 1_000)    { double k = a / 1_000.0;     return (k == Math.floor(k) ? String.valueOf((long)k) : String.format("%.1f", k)) + "k"; }
        return String.valueOf(a);
    }

    // Black 8-neighbour outline under the label -> readable on red/green tiles.
    private void drawOutlinedCentered(class_332 ctx, String text, int cx, int y, int color) {
        int x = cx - this.field_22793.method_1727(text) / 2;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (dx != 0 || dy != 0)
                    ctx.method_51433(this.field_22793, text, x + dx, y + dy, 0xFF000000, false);
        ctx.method_51433(this.field_22793, text, x, y, color, false);
    }

    private void drawCentered(class_332 ctx, String text, int cx, int y, int color) {
        ctx.method_25303(this.field_22793, text, cx - this.field_22793.method_1727(text) / 2, y, color);
    }

    // Large scaled title; 1-unit drop shadow for thickness.
    private void drawBigCentered(class_332 ctx, String text, float cx, float y, float sc, int color) {
        int w = this.field_22793.method_1727(text);
        class_4587 m = ctx.method_51448();
        m.method_22903(); m.method_46416(cx, y, 0); m.method_22905(sc, sc, 1f);
        ctx.method_51433(this.field_22793, text, -w / 2 + 1, 1, 0xFF201400, false);
        ctx.method_51433(this.field_22793, text, -w / 2, 0, color, false);
        m.method_22909();
    }

    // 1234 -> 1,234 (also 1234.56 -> 1,234.56) for readable balances.
    private static String withCommas(String num) {
        if (num == null || num.isEmpty()) return "0";
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = num.length() - 1; i >= 0; i--) {
            char c = num.charAt(i);
            sb.append(c);
            if (c == '.') count = 0;   // commas go in the whole part only
            if (Character.isDigit(c)) {
                count++;
                if (count % 3 == 0 && i > 0 && Character.isDigit(num.charAt(i - 1))) sb.append(',');
            }
        }
        return sb.reverse().toString();
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    private boolean inRect(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    // ---- Input ----
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (spinning) return true;       // lock controls during the spin
        if (spectating()) return super.method_25402(mouseX, mouseY, button); // watch-only
        float s = scale();
        double lx = (mouseX - originX(s)) / s, ly = (mouseY - originY(s)) / s;

        if (button == 1) {              // right-click removes
            float rbx = (float)(lx - BOARD_X), rby = (float)(ly - BOARD_Y);
            if (rbx >= 0 && rby >= 0 && rbx <= BoardLayout.BOARD_W && rby <= BoardLayout.BOARD_H) {
                for (BetSpot spot : BetSpots.ALL) {
                    if (spot.contains(rbx, rby)) {
                        ClientPlayNetworking.send(new RouletteNetworking.RemoveBetC2S(spot.id(), CHIP_VALUES[selectedChip]));
                        return true;
                    }
                }
            }
            return super.method_25402(mouseX, mouseY, button);
        }

        // Spin
        if (inRect(lx, ly, SPIN_X, SPIN_Y, SPIN_W, SPIN_H)) {
            ClientPlayNetworking.send(RouletteNetworking.SpinC2S.INSTANCE); return true;
        }
        // Clear bets
        if (inRect(lx, ly, CLEAR_X, CLEAR_Y, CLEAR_W, CLEAR_H)) {
            ClientPlayNetworking.send(RouletteNetworking.ClearBetsC2S.INSTANCE); return true;
        }
        // Chip select
        for (int i = 0; i < CHIP_VALUES.length; i++) {
            int cx = TRAY_X0 + i * TRAY_STEP;
            if (Math.abs(lx - cx) <= TRAY_R && Math.abs(ly - TRAY_Y) <= TRAY_R) {
                selectedChip = i; return true;
            }
        }
        // Bet spot (board-local)
        float bx = (float)(lx - BOARD_X), by = (float)(ly - BOARD_Y);
        if (bx >= 0 && by >= 0 && bx <= BoardLayout.BOARD_W && by <= BoardLayout.BOARD_H) {
            for (BetSpot spot : BetSpots.ALL) {
                if (spot.contains(bx, by)) {
                    ClientPlayNetworking.send(new RouletteNetworking.PlaceBetC2S(spot.id(), CHIP_VALUES[selectedChip]));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override public boolean method_25421() { return false; }

    // ---- State sync (applied from the S2C payloads) ----
    public void applyState(RouletteNetworking.StateSyncS2C payload) {
        if (spinning) pendingBalance = payload.balance();   // defer the credit until the wheel settles
        else balance = payload.balance();
        bets.clear();
        for (int i = 0; i < payload.betIds().size(); i++) {
            bets.put(payload.betIds().get(i), payload.amounts().get(i));
        }
    }

    public void applyResult(RouletteNetworking.SpinResultS2C payload) {
        // Freeze the current bets as the overlay for the spin, so the chips stay
        // drawn even if the live `bets` map is cleared meanwhile.
        displayBets.clear();
        displayBets.putAll(bets);
        lastPocket = payload.pocket();
        lastNet = payload.netWinnings();
        pendingBalance = payload.balance();   // credit at settlement, not now (no pre-reveal tick)
        spinPocket = payload.pocket();
        spinStartMs = class_156.method_658();
        spinning = true;
        announcePending = true;               // reveal the number only once the wheel stops
    }
}
