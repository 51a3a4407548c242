/*
 * Static drawing helpers for a casino-themed client screen, built on a fixed ARGB palette and
 * three helpers that derive hover, highlight and shadow shades from it. Filled spans of one pixel
 * height or width make up the borders, buttons, circles, rings, ovals and pills, and the circles
 * and ovals are built row by row from the circle equation. The win burst is a pure function of
 * elapsed time, so callers redraw it each frame with a growing timestamp until it stops after 1800
 * ms. The sound helpers play win or lose cues through the client's sound manager.
 */
package com.zalnevan.roulette.client;

import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4587;

/**
 * Casino visual toolkit:
 * deep purple-navy backgrounds, neon cyan / pink / gold accents, a dark
 * gradient header, gradient buttons and a bold win/lose celebration.
 *
 * <p>All colours are precomputed ARGB ints.</p>
 */
public final class CasinoStyle {

    /**
     * Holds only static members, so instances are blocked.
     */
    private CasinoStyle() {
    }

    // ---- Brand palette --------------------------------------------------
    public static final int BG_TOP = 0xFF2A1652;     // screen backdrop
    public static final int BG_BOT = 0xFF120725;
    public static final int INNER_TOP = 0xFF241048;  // main panel
    public static final int INNER_BOT = 0xFF160A2C;
    public static final int HEADER_TOP = 0xFF8B32E6; // header bar
    public static final int HEADER_BOT = 0xFF43169A;

    public static final int NEON = 0xFFB06CFF;       // border / strokes
    public static final int CYAN = 0xFF31E6D4;
    public static final int PINK = 0xFFFF5AA8;
    public static final int GOLD = 0xFFFFC63D;

    public static final int WIN = 0xFF35F0A0;
    public static final int LOSE = 0xFFFF5C7C;
    public static final int TEXT = 0xFFF4EEFF;
    public static final int DIM = 0xFFC3B0E8;

    public static final int FELT_TOP = 0xFF12904A;   // roulette cloth
    public static final int FELT_BOT = 0xFF0A5E30;

    /**
     * Base button colours; button() derives its gradient, highlight and hover shades from
     * whichever is passed.
     */
    public static final int BTN_GREEN = 0xFF15C06E;
    public static final int BTN_RED = 0xFFE23B5B;
    public static final int BTN_BLUE = 0xFF3E77E6;
    public static final int BTN_GOLD = 0xFFD79A26;
    public static final int BTN_PURPLE = 0xFF6E3AC4;
    /**
     * Replaces the base colour of any disabled button, so disabled buttons look the same.
     */
    public static final int BTN_OFF = 0xFF3A3350;

    // ---- Colour helpers -------------------------------------------------

    public static int lighten(int argb, float amt) {
        // Unsigned shift keeps alpha positive for fully opaque colours, whose top bit is set.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Moves each channel the given fraction toward 255, e.g. r=100, amt=0.5 gives
        // 100+155*0.5=177.5, rounded to 178; alpha is left as it was.
        r = Math.min(255, Math.round(r + (255 - r) * amt));
        g = Math.min(255, Math.round(g + (255 - g) * amt));
        b = Math.min(255, Math.round(b + (255 - b) * amt));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int darken(int argb, float amt) {
        int a = (argb >>> 24) & 0xFF;
        // Scales each channel toward 0 by the fraction, e.g. 200 with amt 0.18 gives 164.
        int r = Math.round(((argb >> 16) & 0xFF) * (1 - amt));
        int g = Math.round(((argb >> 8) & 0xFF) * (1 - amt));
        int b = Math.round((argb & 0xFF) * (1 - amt));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int withAlpha(int argb, int alpha) {
        // Keeps the RGB bits and replaces the top byte, so alpha is expected in 0..255.
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    // ---- Drawing primitives --------------------------------------------

    /** Cosmic backdrop + framed main panel + gradient header + cyber border. */
    public static void screenBg(class_332 g, int w, int h, String headerTitle) {
        // backdrop
        g.method_25296(0, 0, w, h, BG_TOP, BG_BOT);
        // main panel
        int px = 3, py = 28, pw = w - px, ph = h - 3;
        // pw and ph are used as far-corner coordinates like the other fills here, so the panel
        // stops 3 px short of the right and bottom edges.
        g.method_25296(px, py, pw, ph, INNER_TOP, INNER_BOT);
        // header bar
        g.method_25296(2, 2, w - 2, py - 1, HEADER_TOP, HEADER_BOT);
        // header accent line
        g.method_25294(2, py - 1, w - 2, py + 1, NEON);
        // neon outline
        neonBorder(g, 0, 0, w, h, NEON);
    }

    /** Thin glowing dual-tone outer border. */
    public static void neonBorder(class_332 g, int x, int y, int w, int h, int color) {
        int glow = withAlpha(color, 56);
        // A translucent frame one pixel outside the box, at alpha 56 of 255, gives the glow.
        rect(g, x - 1, y - 1, w + 2, h + 2, glow);
        rect(g, x, y, w, h, color);
        // A second ring one pixel inside makes the solid border two pixels thick.
        rect(g, x + 1, y + 1, w - 2, h - 2, color);
    }

    /**
     * Outlines a box with four one-pixel fills (top, bottom, left, right), all inside x..x+w and
     * y..y+h.
     */
    private static void rect(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /** A gradient-filled panel with a crisp stroke. */
    public static void panel(class_332 g, int x, int y, int w, int h,
                             int top, int bot, int border) {
        g.method_25296(x, y, x + w, y + h, top, bot);
        rect(g, x, y, w, h, border);
    }

    /** Bold text with a drop shadow. */
    public static void bold(class_332 g, class_327 f, String text, int x, int y, int color) {
        g.method_27535(f, class_2561.method_43470(text).method_27692(class_124.field_1067), x, y, color);
    }

    public static void boldCentered(class_332 g, class_327 f, String text, int cx, int y, int color) {
        class_2561 c = class_2561.method_43470(text).method_27692(class_124.field_1067);
        // The width is measured on the styled component, so bold glyph widths are included when
        // centring.
        g.method_27535(f, c, cx - f.method_27525(c) / 2, y, color);
    }

    public static void boldRight(class_332 g, class_327 f, String text, int rightX, int y, int color) {
        class_2561 c = class_2561.method_43470(text).method_27692(class_124.field_1067);
        // Right-aligns by subtracting the full styled width from rightX.
        g.method_27535(f, c, rightX - f.method_27525(c), y, color);
    }

    /** Big centred title with a subtle shadow. */
    public static void title(class_332 g, class_327 f, String text, float cx, float y, float scale) {
        class_2561 c = class_2561.method_43470(text).method_27692(class_124.field_1067);
        int w = f.method_27525(c);
        // The pose stack is pushed and later popped, so the translate and scale apply only to this
        // title.
        class_4587 p = g.method_51448();
        p.method_22903();
        p.method_46416(cx, y, 0);
        // Scale is applied after translation, so cx,y stay in screen pixels while the text offsets
        // are scaled.
        p.method_22905(scale, scale, 1f);
        // Shadow is drawn first, one unit down-right in dark purple, so the white copy lands on
        // top.
        g.method_51439(f, c, -w / 2 + 1, 1, 0xFF1A0836, false);
        g.method_51439(f, c, -w / 2, 0, 0xFFFFFFFF, false);
        p.method_22909();
    }

    /** Button: gradient fill, light top highlight, coloured stroke, text. */
    public static void button(class_332 g, class_327 f, int x, int y, int w, int h,
                              String label, int base, boolean hover, boolean enabled) {
        // Disabled wins over hover: a disabled button always uses BTN_OFF; hover lightens the base
        // by 16 percent.
        int col = enabled ? (hover ? lighten(base, 0.16f) : base) : BTN_OFF;
        // Gradient runs from 22 percent lighter at the top to 18 percent darker at the bottom of
        // the chosen colour.
        int top = lighten(col, 0.22f);
        int bot = darken(col, 0.18f);
        g.method_25296(x, y, x + w, y + h, top, bot);
        // top highlight
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, lighten(col, 0.45f));
        // stroke
        int border = enabled ? (hover ? GOLD : lighten(col, 0.35f)) : darken(BTN_OFF, 0.1f);
        // The stroke turns gold on hover, and otherwise is a lighter tint of the fill.
        rect(g, x, y, w, h, border);
        class_2561 c = class_2561.method_43470(label).method_27692(class_124.field_1067);
        int tw = f.method_27525(c);
        // Text is centred on an 8-pixel line height, e.g. h=20 gives y+6, with a half-transparent
        // black copy offset by one pixel as shadow.
        g.method_51439(f, c, x + w / 2 - tw / 2 + 1, y + (h - 8) / 2 + 1, 0x88000000, false);
        g.method_51439(f, c, x + w / 2 - tw / 2, y + (h - 8) / 2,
                enabled ? 0xFFFFFFFF : 0xFF9A90B4, false);
    }

    // ---- Shapes ---------------------------------------------------------

    public static void fillCircle(class_332 g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of each row from r²=dx²+dy², e.g. r=3 gives 3 at dy=0 and 0 at dy=±3.
            int dx = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            // The +1 makes the span include cx+dx, so a row is 2*dx+1 wide and r=0 draws one
            // pixel.
            g.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    public static void ring(class_332 g, int cx, int cy, int r, int thick, int color) {
        int innerR = r - thick;
        for (int dy = -r; dy <= r; dy++) {
            int outer = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            // Rows that cross the hole are split into a left and a right span; rows beyond the
            // inner radius are filled solid.
            if (Math.abs(dy) <= innerR) {
                int inner = (int) Math.round(Math.sqrt((double) innerR * innerR - (double) dy * dy));
                // For r=10, thick=3, dy=0, outer is 10 and inner is 7, giving a 3-pixel span on
                // each side of the hole.
                g.method_25294(cx - outer, cy + dy, cx - inner, cy + dy + 1, color);
                g.method_25294(cx + inner + 1, cy + dy, cx + outer + 1, cy + dy + 1, color);
            } else {
                g.method_25294(cx - outer, cy + dy, cx + outer + 1, cy + dy + 1, color);
            }
        }
    }

    /** Filled horizontal-oval band. */
    public static void fillOvalRail(class_332 g, int cx, int cy, int rx, int ry, int color) {
        for (int dy = -ry; dy <= ry; dy++) {
            // Ellipse equation solved for the row, e.g. rx=20, ry=4, dy=2 gives t=0.75 and
            // half=round(20*0.866)=17.
            double t = 1.0 - (double) (dy * dy) / (ry * ry);
            if (t < 0) continue;
            int half = (int) Math.round(rx * Math.sqrt(t));
            int y = cy + dy;
            // Unlike fillCircle there is no +1, so each row is 2*half wide.
            g.method_25294(cx - half, y, cx + half, y + 1, color);
        }
    }

    /** Pill-shaped solid shape (rectangle with rounded ends). */
    public static void pill(class_332 g, int x, int y, int w, int h, int color) {
        // End caps are circles of radius h/2, e.g. h=13 gives r=6, joined by a rectangle between
        // their centres.
        int r = h / 2;
        fillCircle(g, x + r, y + r, r, color);
        fillCircle(g, x + w - r - 1, y + r, r, color);
        g.method_25294(x + r, y, x + w - r, y + h, color);
    }

    /** A small pill label (fill + centred text). */
    public static void pillLabel(class_332 g, class_327 f, String text, int cx, int cy,
                                 int textColor, int bg) {
        class_2561 c = class_2561.method_43470(text).method_27692(class_124.field_1067);
        int tw = f.method_27525(c);
        // Pads the text by 6 px per side inside a fixed 13-pixel-high pill.
        int w = tw + 12, h = 13;
        pill(g, cx - w / 2, cy - h / 2, w, h, bg);
        g.method_51439(f, c, cx - tw / 2, cy - 3, textColor, false);
    }

    // ---- Win celebration -----------------------------------------------

    /**
     * Expanding burst of golden/pink rays plus scattered sparks,
     * driven by elapsed milliseconds.
     */
    public static void winBurst(class_332 g, int cx, int cy, long elapsedMs) {
        // Outside 0..1800 ms nothing is drawn, which ends the effect.
        if (elapsedMs < 0 || elapsedMs > 1800) return;
        float t = elapsedMs / 1800f;          // 0..1
        float fade = 1f - t;

        // rays
        int rays = 16;
        // Rays grow from 20 to 140 px while fading, e.g. at 900 ms t=0.5, maxR=80 and ray alpha is
        // 105.
        float maxR = 20 + t * 120f;
        for (int i = 0; i < rays; i++) {
            // Rays are evenly spaced and the whole fan turns t*1.2 radians over the effect.
            double a = i * (Math.PI * 2 / rays) + t * 1.2;
            int color = (i % 2 == 0) ? GOLD : PINK;
            int alpha = (int) (210 * fade);
            int c = withAlpha(color, alpha);
            // Each ray is a dotted line of 2x2 squares from 45 percent of maxR outward, about 20
            // dots at maxR=80.
            for (float r = maxR * 0.45f; r < maxR; r += 2.2f) {
                int px = cx + (int) Math.round(Math.cos(a) * r);
                int py = cy + (int) Math.round(Math.sin(a) * r);
                g.method_25294(px, py, px + 2, py + 2, c);
            }
        }
        // sparks at pseudo-random angles and radii
        for (int i = 0; i < 22; i++) {
            // A fixed per-index multiplier gives each spark the same angle and radius fraction
            // every frame, so sparks move outward instead of flickering.
            long h = (i * 0x9E3779B97F4A7C15L);
            // Unsigned shifts keep the values non-negative; the modulo picks one of 1000 steps
            // around the circle.
            double a = ((h >>> 12) % 1000) / 1000.0 * Math.PI * 2;
            // Spark radius spans 0.3 to just under 1.0 of 1.1*maxR, so sparks scatter a little
            // past the ray tips.
            double rr = (0.3 + ((h >>> 24) % 1000) / 1000.0 * 0.7) * maxR * 1.1;
            int px = cx + (int) Math.round(Math.cos(a) * rr);
            int py = cy + (int) Math.round(Math.sin(a) * rr);
            int alpha = (int) (230 * fade);
            int color = (i % 3 == 0) ? CYAN : (i % 3 == 1 ? GOLD : 0xFFFFFFFF);
            // Spark size shrinks in steps: 4 px at t=0, 3 px until halfway, then 2 px.
            int s = 2 + (int) (2 * (1f - t));
            g.method_25294(px, py, px + s, py + s, withAlpha(color, alpha));
        }
    }

    // ---- Sounds ---------------------------------------------------------

    public static void playWinSound(class_310 mc) {
        // With no client nothing plays and no error is raised.
        if (mc == null) return;
        // Three sounds are queued back to back so they play layered as one win cue.
        mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_14709, 1.2f, 0.9f));
        mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_14793.comp_349(), 1.5f, 0.7f));
        mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_14627, 1.4f, 0.7f));
    }

    public static void playLoseSound(class_310 mc) {
        if (mc == null) return;
        mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_15008, 1.0f, 0.7f));
    }
}
