/*
 * Draws a race booth scaled from a 400 by 332 design, with one lane per PokemonRace.MAX_RACERS,
 * sends bet, MATCH, CLEAR and START clicks, and replays the run the server decides. applyResult
 * stores the result, seeds each lane's surge parameters from p.seed(), and sets raceLength to the
 * slowest finish time. draw places each racer by progress(lane, elapsed). Once raceLength has
 * passed, draw calls finishRace, which sets net, balance and message and applies any roster held
 * in pending. applyState mirrors names, wagers and balance, holds them back during a run, and
 * clears a finished result once any lane is staked again.
 */
package com.zalnevan.roulette.client;

import com.zalnevan.roulette.game.PokemonRace;
import com.zalnevan.roulette.network.RaceNetworking;
import com.zalnevan.roulette.screen.RaceScreenHandler;

import java.util.Arrays;
import java.util.Random;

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
import net.minecraft.class_8710;

/** Pokemon Race booth: six lanes (racer, rider, stake), chip tray, MATCH / CLEAR / START, and the server's run. */
public class RaceScreen extends class_465<RaceScreenHandler> {

    /**
     * drawLane indexes LANE_COLORS (six entries) and PokemonRace.CREATURES by lane, so both need
     * at least LANES entries.
     */
    private static final int LANES = PokemonRace.MAX_RACERS;
    /**
     * Chip amounts match CHIP_COLORS index for index.
     */
    private static final long[] CHIPS = {1_000, 5_000, 10_000, 50_000, 100_000, 500_000, 1_000_000};
    private static final int[] CHIP_COLORS = {0xFFE7E2F5, CasinoStyle.BTN_RED, CasinoStyle.BTN_BLUE,
            CasinoStyle.BTN_GREEN, 0xFF2A2438, CasinoStyle.BTN_PURPLE, CasinoStyle.BTN_GOLD};
    private static final int[] LANE_COLORS = {0xFFFF6A2A, 0xFF3E9BFF, CasinoStyle.GOLD, 0xFFB08A5A,
            CasinoStyle.CYAN, 0xFF9A5CFF};

    // ---- logical design size ----
    private static final int DESIGN_W = 400, DESIGN_H = 332;
    /**
     * LEAVE ends at 326 + 66 = 392, which is 8 units from the right edge.
     */
    private static final int LEAVE_X = 326, LEAVE_Y = 5, LEAVE_W = 66, LEAVE_H = 18;
    /**
     * Lanes are 29 apart starting at 38, so six lanes end at 212. Racers travel from GATE_X to
     * FINISH_X, a span of 204 units.
     */
    private static final int TRACK_Y = 38, LANE_H = 29, GATE_X = 130, FINISH_X = 334;
    /**
     * Chip centres run from 30 to 30 + 6 * 42 = 282.
     */
    private static final int TRAY_Y = 234, CHIP_X = 30, CHIP_STEP = 42, CHIP_Y = 255, CHIP_R = 15;
    /**
     * Buttons are separated by 6-unit gaps: 8 + 124 + 6 = 138 and 138 + 124 + 6 = 268. START ends
     * at 392.
     */
    private static final int BTN_Y = 282, BTN_W = 124, BTN_H = 20, MATCH_X = 8, CLEAR_X = 138, GO_X = 268;
    // ---- state, mirrored from the server ----
    private final String[] names = new String[LANES];
    private final long[] wagers = new long[LANES];
    private String balance = "0", message = "";
    /**
     * Parsed from the result's net string when the race finishes.
     */
    private long lastNet = 0;
    // ---- the run ----
    private RaceNetworking.RaceResultS2C result;
    private RaceNetworking.RaceStateS2C pending;   // roster that arrived mid-race
    /**
     * Surge shape for each lane, refilled from the result's seed on every run.
     */
    private final double[] amp = new double[LANES], freq = new double[LANES], phase = new double[LANES];
    /**
     * raceLength is the largest finish time. finishedAt sets the banner's age.
     */
    private long raceStart, raceLength, finishedAt;
    /**
     * Starts as true so that no race counts as running before the first result.
     */
    private boolean finished = true;

    /**
     * Filling the names with "" lets drawLane call isEmpty before the first state arrives.
     */
    public RaceScreen(RaceScreenHandler handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = DESIGN_W;
        this.field_2779 = DESIGN_H;
        Arrays.fill(names, "");
    }

    private boolean spectating() { return this.method_25440().getString().contains("Spectating"); }
    /**
     * True from applyResult until finishRace.
     */
    private boolean racing() { return result != null && !finished; }

    /**
     * Same fitting rule as the coin flip screen, but sized for 400 by 332.
     */
    private float scale() {
        double gui = this.field_22787.method_22683().method_4495();
        float s = (float) (2.0 / gui);
        s = Math.min(s, Math.min((field_22790 - 10f) / DESIGN_H, (field_22789 - 10f) / DESIGN_W));
        return class_3532.method_15363(s, 0.35f, 2.0f);
    }
    private int ox(float s) { return Math.round((field_22789 - DESIGN_W * s) / 2f); }
    private int oy(float s) { return Math.round((field_22790 - DESIGN_H * s) / 2f); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        float s = scale();
        int ax = ox(s), ay = oy(s);
        var m = ctx.method_51448();
        m.method_22903();
        m.method_46416(ax, ay, 0);
        m.method_22905(s, s, 1f);
        // The mouse is converted into design units before it reaches draw.
        draw(ctx, Math.round((mouseX - ax) / s), Math.round((mouseY - ay) / s));
        m.method_22909();
    }
    @Override
    protected void method_2389(class_332 ctx, float delta, int mx, int my) {}
    @Override
    protected void method_2388(class_332 ctx, int mx, int my) {}

    /**
     * Returns 0 when there is no result or the lane has no entry in finishMillis. A 0 means the
     * lane does not run.
     */
    private int finishOf(int lane) {
        return result == null || lane >= result.finishMillis().size() ? 0 : result.finishMillis().get(lane);
    }
    /** 0 at the gate, 1 on the finish line: seed-shaped surges, never backwards, exactly 1 at finishMillis. */
    private double progress(int lane, long t) {
        int f = finishOf(lane);
        if (f <= 0) return 0;
        if (t >= f) return 1;
        double u = t / (double) f;
        // The surge term amp * sin(πu) * sin(...) is 0 at u = 0 and u = 1, so the start and end
        // are exact. Its slope is at least 1 - amp * π * (1 + 2 * freq). With freq up to 2 this
        // stays positive while amp < 1 / (5π) ≈ 0.0637. The max(0, ...) call adds a floor at 0.
        return Math.max(0, u + amp[lane] * Math.sin(Math.PI * u) * Math.sin(2 * Math.PI * freq[lane] * u + phase[lane]));
    }

    private void draw(class_332 ctx, int mx, int my) {
        long now = System.currentTimeMillis();
        // The race ends only inside draw, on the first frame at or after raceLength.
        if (racing() && now - raceStart >= raceLength) finishRace(now);
        // Once the race has finished, t exceeds every finish time, so each running lane sits at 1.
        // With no result, every lane sits at 0.
        long t = finished ? Long.MAX_VALUE / 2 : now - raceStart;
        // Locks chips and buttons for both a running race and spectators.
        boolean locked = racing() || spectating();

        CasinoStyle.screenBg(ctx, DESIGN_W, DESIGN_H, "POKEMON RACE");
        CasinoStyle.title(ctx, this.field_22793, "POKEMON RACE", DESIGN_W / 2f, 8, 1.5f);
        csButton(ctx, LEAVE_X, LEAVE_Y, LEAVE_W, LEAVE_H, "LEAVE", CasinoStyle.BTN_RED, true, mx, my);

        // ---- track: one lane per racer ----
        CasinoStyle.panel(ctx, 6, TRACK_Y - 4, DESIGN_W - 12, LANES * LANE_H + 6, 0xFF120A28, 0xFF0A0518, CasinoStyle.NEON);
        for (int i = 0; i < LANES; i++) drawLane(ctx, i, t);
        // The banner shows for 5 seconds after the finish, and its age drives the burst.
        if (finished && result != null && now - finishedAt < 5000) drawBanner(ctx, now - finishedAt);

        // ---- status line ----
        String status = racing() ? "And they're off!" : !message.isEmpty() ? message : "2+ riders, equal stakes, then START";
        // The message is coloured by the sign of lastNet. The default hint and the running text
        // stay dim.
        center(ctx, status, DESIGN_W / 2, 221, racing() || message.isEmpty() ? CasinoStyle.DIM : netColor(CasinoStyle.TEXT));

        // ---- chip tray + pot ----
        CasinoStyle.panel(ctx, 8, TRAY_Y, DESIGN_W - 16, 42, CasinoStyle.INNER_TOP, CasinoStyle.INNER_BOT, CasinoStyle.NEON);
        // Spectators see a label in place of the chips.
        if (spectating()) center(ctx, "\u25c9 SPECTATING - watch only", 160, TRAY_Y + 17, CasinoStyle.CYAN);
        else for (int i = 0; i < CHIPS.length; i++) {
            // Locked chips are darkened instead of hidden.
            int cx = CHIP_X + i * CHIP_STEP, c = locked ? CasinoStyle.darken(CHIP_COLORS[i], 0.5f) : CHIP_COLORS[i];
            CasinoStyle.fillCircle(ctx, cx, CHIP_Y, CHIP_R, c);
            CasinoStyle.ring(ctx, cx, CHIP_Y, CHIP_R, 3, !locked && onChip(mx, my, i) ? CasinoStyle.GOLD : CasinoStyle.lighten(c, 0.45f));
            // The first chip has a light fill, so its label is dark.
            center(ctx, shortAmount(CHIPS[i]), cx + 1, CHIP_Y - 3, i == 0 ? 0xFF1A0836 : CasinoStyle.TEXT);
        }
        // The pot is the sum of the mirrored wagers, not a value sent by the server.
        long pot = 0;
        for (long w : wagers) pot += w;
        center(ctx, "POT", 350, TRAY_Y + 8, CasinoStyle.DIM);
        center(ctx, shortAmount(pot), 350, TRAY_Y + 22, CasinoStyle.GOLD);

        // ---- MATCH | CLEAR | START ----
        if (!spectating()) {
            // Clicks are blocked separately in method_25402 while locked.
            csButton(ctx, MATCH_X, BTN_Y, BTN_W, BTN_H, "MATCH", CasinoStyle.BTN_BLUE, !locked, mx, my);
            csButton(ctx, CLEAR_X, BTN_Y, BTN_W, BTN_H, "CLEAR", CasinoStyle.BTN_RED, !locked, mx, my);
            csButton(ctx, GO_X, BTN_Y, BTN_W, BTN_H, "START", CasinoStyle.BTN_GREEN, !locked, mx, my);
        }

        // ---- balance ----
        CasinoStyle.panel(ctx, 8, 306, DESIGN_W - 16, 20, CasinoStyle.HEADER_TOP, CasinoStyle.HEADER_BOT, CasinoStyle.NEON);
        center(ctx, "Balance  " + commas(balance), DESIGN_W / 2, 312, CasinoStyle.TEXT);
    }

    /**
     * y is the lane's top edge and cy its centre line, 13 units down.
     */
    private void drawLane(class_332 ctx, int i, long t) {
        int y = TRACK_Y + i * LANE_H, cy = y + 13;
        // A lane can run with an empty name. runs still gives it full colour.
        boolean seated = !names[i].isEmpty(), runs = finishOf(i) > 0;
        // The winning lane is highlighted only after the finish.
        boolean won = finished && result != null && result.winnerSeat() == i;
        CasinoStyle.panel(ctx, 10, y, DESIGN_W - 20, LANE_H - 2, won ? 0xFF4A3A12 : 0xFF1C0E3A, 0xFF120725, won ? CasinoStyle.GOLD : 0x66B06CFF);
        int col = seated || runs ? LANE_COLORS[i] : CasinoStyle.darken(LANE_COLORS[i], 0.55f);
        CasinoStyle.bold(ctx, this.field_22793, PokemonRace.CREATURES[i], 16, y + 4, col);
        ctx.method_51433(this.field_22793, seated ? names[i] : "- free lane -", 16, y + 16, seated ? CasinoStyle.TEXT : 0xFF7A6E96, false);
        // gate, dashed centre line, chequered finish
        ctx.method_25294(GATE_X, y + 2, GATE_X + 1, y + LANE_H - 4, 0x66F4EEFF);
        for (int x = GATE_X + 4; x < FINISH_X - 4; x += 8) ctx.method_25294(x, cy, x + 4, cy + 1, 0x55B06CFF);
        // 18 cells form 2 columns by 9 rows of 3 units. (r + r / 2) % 2 alternates the colours: r
        // = 0 is white, r = 1 dark, r = 2 dark, r = 3 white.
        for (int r = 0; r < 18; r++)
            ctx.method_25294(FINISH_X + r % 2 * 3, y + r / 2 * 3, FINISH_X + r % 2 * 3 + 3, y + r / 2 * 3 + 3, (r + r / 2) % 2 == 0 ? 0xFFFFFFFF : 0xFF1A0836);
        // The stake is shown only for seated lanes.
        if (seated) CasinoStyle.boldRight(ctx, this.field_22793, shortAmount(wagers[i]), 384, y + 10, wagers[i] > 0 ? CasinoStyle.WIN : CasinoStyle.DIM);
        // racer: its nose reaches the finish line at finishMillis; the stride bobs while running
        int cx = GATE_X - 9 + (int) Math.round(progress(i, t) * (FINISH_X - GATE_X));
        // The bob rises up to 3 units while the lane is still running. Its period grows with freq:
        // the divisor is 50 for freq 1 and 70 for freq 2.
        int ty = cy - (runs && t < finishOf(i) ? (int) Math.round(Math.abs(Math.sin(t / (30 + 20 * freq[i]))) * 3) : 0);
        CasinoStyle.fillCircle(ctx, cx, ty, 9, CasinoStyle.darken(col, 0.4f));
        CasinoStyle.fillCircle(ctx, cx, ty, 7, col);
        // The lane's marker shows the first letter of the racer's name.
        center(ctx, PokemonRace.CREATURES[i].substring(0, 1), cx + 1, ty - 3, 0xFF1A0836);
    }

    private void drawBanner(class_332 ctx, long t) {
        int w = result.winnerSeat(), cx = DESIGN_W / 2, y = TRACK_Y + 48;
        // The burst is drawn before the panel, so it fans out from behind it, and only when the
        // net is positive.
        if (lastNet > 0) CasinoStyle.winBurst(ctx, cx, y + 38, t);   // rays fan out from behind the banner
        CasinoStyle.panel(ctx, cx - 110, y, 220, 76, CasinoStyle.INNER_TOP, CasinoStyle.INNER_BOT, CasinoStyle.GOLD);
        CasinoStyle.title(ctx, this.field_22793, PokemonRace.CREATURES[w].toUpperCase() + " WINS!", cx, y + 8, 1.8f);
        if (!names[w].isEmpty()) center(ctx, names[w] + " takes the pot", cx, y + 28, LANE_COLORS[w]);
        // A loss shows its magnitude. For example, a net of -2500 reads "You lost 2,500".
        center(ctx, lastNet > 0 ? "You won " + signed(lastNet) : lastNet < 0 ? "You lost " + commas(Long.toString(-lastNet)) : "Net 0",
                cx, y + 42, netColor(CasinoStyle.DIM));
        center(ctx, "Balance " + commas(balance), cx, y + 56, CasinoStyle.TEXT);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Uses the same transform as rendering, so hits match the drawn layout.
        float s = scale();
        double lx = (mouseX - ox(s)) / s, ly = (mouseY - oy(s)) / s;
        // LEAVE works at any time, even while locked.
        if (in(lx, ly, LEAVE_X, LEAVE_Y, LEAVE_W, LEAVE_H)) { this.method_25419(); return true; }
        // Any other click is consumed without effect while spectating or racing.
        if (spectating() || racing()) return true;
        // Chips use a circular hit test. send always returns true, so the click is consumed.
        for (int i = 0; i < CHIPS.length; i++) if (onChip(lx, ly, i)) return send(new RaceNetworking.PlaceBetC2S(CHIPS[i]));
        if (in(lx, ly, MATCH_X, BTN_Y, BTN_W, BTN_H)) return send(RaceNetworking.MatchC2S.INSTANCE);
        if (in(lx, ly, CLEAR_X, BTN_Y, BTN_W, BTN_H)) return send(RaceNetworking.ClearC2S.INSTANCE);
        if (in(lx, ly, GO_X, BTN_Y, BTN_W, BTN_H)) return send(RaceNetworking.StartC2S.INSTANCE);
        return super.method_25402(mouseX, mouseY, button);
    }
    /**
     * Sends the packet, plays the click and reports the click as handled.
     */
    private boolean send(class_8710 payload) {
        ClientPlayNetworking.send(payload);
        playSound(class_3417.field_15015.comp_349(), 1f, 0.6f);
        return true;
    }

    /** The game keeps running behind the booth. */
    @Override public boolean method_25421() { return false; }

    /**
     * Missing list entries leave that lane empty with a 0 stake.
     */
    public void applyState(RaceNetworking.RaceStateS2C p) {
        // a roster sent during the run is applied at the finish
        if (racing()) { pending = p; return; }
        // Records whether any lane carries a stake.
        boolean staked = false;
        for (int i = 0; i < LANES; i++) {
            names[i] = i < p.names().size() ? p.names().get(i) : "";
            wagers[i] = i < p.wagers().size() ? p.wagers().get(i) : 0;
            staked |= wagers[i] > 0;
        }
        balance = p.balance();
        // A roster with any stake after a finished race clears the result and message, which sends
        // every racer back to the gate. A roster with no stakes keeps the last result on screen.
        if (staked && result != null) { result = null; message = ""; }   // next round: back to the gate
    }

    /**
     * A new result replaces any held roster and restarts the run, even if one is already running.
     */
    public void applyResult(RaceNetworking.RaceResultS2C p) {
        result = p; pending = null; finished = false;
        raceStart = System.currentTimeMillis();
        raceLength = 0;
        // Every viewer seeds with the same value, so all of them see the same strides.
        Random r = new Random(p.seed());   // same seed, same strides for every viewer
        for (int i = 0; i < LANES; i++) {
            // amp falls between 0.025 and 0.06, which is below the bound of about 0.0637 that the
            // slope bound in progress needs for freq up to 2.
            amp[i] = 0.025 + r.nextDouble() * 0.035;   // < 1/(5 pi): monotonic, home exactly on time
            // freq is either 1 or 2.
            freq[i] = 1 + r.nextInt(2);
            phase[i] = r.nextDouble() * Math.PI * 2;
            // If no lane has a finish time, raceLength stays 0 and the race ends on the next draw.
            raceLength = Math.max(raceLength, finishOf(i));
        }
        playSound(class_3417.field_14622.comp_349(), 1.4f, 0.6f);
    }

    /**
     * If the net does not parse as a long, it is treated as 0, which gives the neutral colour and
     * no sound.
     */
    private void finishRace(long now) {
        finished = true; finishedAt = now;
        try { lastNet = Long.parseLong(result.net().trim()); } catch (NumberFormatException e) { lastNet = 0; }
        balance = result.balance();
        int w = result.winnerSeat();
        // For example, winner w with rider "Alex" and net 2500 reads CREATURES[w] + " wins for
        // Alex   +2,500".
        message = PokemonRace.CREATURES[w] + " wins" + (names[w].isEmpty() ? "" : " for " + names[w])
                + (lastNet != 0 ? "   " + signed(lastNet) : "");
        if (lastNet > 0) CasinoStyle.playWinSound(this.field_22787);
        else if (lastNet < 0) CasinoStyle.playLoseSound(this.field_22787);
        // The held roster is applied last, after finished is set, so racing() is false and
        // applyState takes it. Its balance replaces the result's balance.
        if (pending != null) { var p = pending; pending = null; applyState(p); }
    }

    // ---------- primitives ----------
    private int netColor(int zero) { return lastNet > 0 ? CasinoStyle.WIN : lastNet < 0 ? CasinoStyle.LOSE : zero; }
    /**
     * True inside the chip's circle, edge included.
     */
    private boolean onChip(double x, double y, int i) {
        double dx = x - (CHIP_X + i * CHIP_STEP), dy = y - CHIP_Y;
        return dx * dx + dy * dy <= CHIP_R * CHIP_R;
    }
    private void csButton(class_332 ctx, int x, int y, int w, int h, String label, int base, boolean enabled, int mx, int my) {
        CasinoStyle.button(ctx, this.field_22793, x, y, w, h, label, base, enabled && in(mx, my, x, y, w, h), enabled);
    }
    /**
     * Bold text, centred by subtracting half its width from cx.
     */
    private void center(class_332 ctx, String s, int cx, int y, int color) {
        class_2561 t = class_2561.method_43470(s).method_27692(class_124.field_1067);
        ctx.method_51439(this.field_22793, t, cx - this.field_22793.method_27525(t) / 2, y, color, false);
    }
    /**
     * Does nothing when field_22787 is null.
     */
    private void playSound(class_3414 sound, float pitch, float volume) {
        if (this.field_22787 != null) this.field_22787.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
    }
    /**
     * Edges are inclusive on all four sides.
     */
    private boolean in(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }
    /**
     * Negative values already carry their "-" from commas.
     */
    private static String signed(long v) { return (v > 0 ? "+" : "") + commas(Long.toString(v)); }
    /**
     * Surrounding spaces are trimmed before parsing. Text that does not parse is returned
     * unchanged.
     */
    private static String commas(String n) {
        try { return String.format(java.util.Locale.ROOT, "%,d", new java.math.BigInteger(n.trim())); }
        catch (RuntimeException e) { return n; }
    }
    /**
     * One decimal appears only for fractional values: 1,500 shows as "1.5k", 2,000,000 as "2M" and
     * 999 as "999".
     */
    private static String shortAmount(long a) {
        if (a < 1_000) return String.valueOf(a);
        boolean mil = a >= 1_000_000;
        double v = a / (mil ? 1e6 : 1e3);
        return (v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.1f", v)) + (mil ? "M" : "k");
    }
}
