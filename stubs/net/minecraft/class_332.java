// Stand-in for Minecraft's DrawContext: draws fills, gradients, text and textures into an image, in GUI units.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

public class class_332 {
    private final BufferedImage target;
    private final int guiScale;
    private final class_1060 textures;
    private final class_4587 matrices = new class_4587();

    /** Draws onto the target, each GUI unit being guiScale pixels; text calls bring their own renderer. */
    public class_332(BufferedImage target, int guiScale, class_327 textRenderer, class_1060 textures) {
        // The textRenderer argument is not kept; all text here is measured and drawn with
        // class_327's fixed AWT fonts.
        this.target = target;
        this.guiScale = guiScale;
        this.textures = textures;
    }

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = graphics();
        g.setColor(new Color(color, true));
        g.fill(rect(x1, y1, x2, y2));
        g.dispose();
    }

    /** A vertical gradient from the top colour at y1 to the bottom colour at y2. */
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        if (x1 == x2 || y1 == y2) return;
        Graphics2D g = graphics();
        // One solid band per device row: as smooth as a gradient paint, and far cheaper to draw.
        int bands = (int) Math.min(2160, Math.max(1, Math.ceil(g.getTransform()
                .deltaTransform(new java.awt.geom.Point2D.Double(0, Math.abs(y2 - y1)), null).distance(0, 0))));
        double top0 = Math.min(y1, y2), step = Math.abs(y2 - y1) / (double) bands;
        for (int i = 0; i < bands; i++) {
            double f = (i + 0.5) / bands;
            g.setColor(new Color(lerp(top >>> 24, bottom >>> 24, f) << 24 | lerp(top >> 16 & 0xFF, bottom >> 16 & 0xFF, f) << 16
                    | lerp(top >> 8 & 0xFF, bottom >> 8 & 0xFF, f) << 8 | lerp(top & 0xFF, bottom & 0xFF, f), true));
            g.fill(new Rectangle2D.Double(Math.min(x1, x2), top0 + i * step, Math.abs(x2 - x1), step));
        }
        g.dispose();
    }

    /**
     * The renderer argument is ignored, where Minecraft draws with the renderer it is passed.
     */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        return drawRuns(List.of(new class_5250.Part(text, null, false)), x, y, color, shadow);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return drawRuns(text.parts(), x, y, color, shadow);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return method_51433(renderer, text, x, y, color, true);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_51439(renderer, text, x, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - renderer.method_27525(text) / 2, y, color);
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a textureWidth x textureHeight texture into the rectangle. */
    public void method_25293(class_2960 id, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        class_1044 texture = textures.method_4619(id);
        double kx = texture.image.getWidth() / (double) textureWidth;
        double ky = texture.image.getHeight() / (double) textureHeight;
        Graphics2D g = graphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, texture.bilinear
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(texture.image, x, y, x + width, y + height,
                (int) Math.round(u * kx), (int) Math.round(v * ky),
                (int) Math.round((u + regionWidth) * kx), (int) Math.round((v + regionHeight) * ky), null);
        g.dispose();
    }

    private Graphics2D graphics() {
        Graphics2D g = target.createGraphics();
        g.scale(guiScale, guiScale);
        g.transform(matrices.method_23760());
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        return g;
    }

    private static int lerp(int a, int b, double f) { return (int) Math.round(a + (b - a) * f); }

    private static Rectangle2D rect(int x1, int y1, int x2, int y2) {
        return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws the runs from (x, y), top-left, and returns the x after them; a zero alpha means opaque. */
    private int drawRuns(List<class_5250.Part> runs, int x, int y, int color, boolean shadow) {
        int alpha = color >>> 24 == 0 ? 0xFF : color >>> 24;
        Graphics2D g = graphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        if (shadow) drawRunsOnce(g, runs, x + 1, y + 1, color, alpha, true);
        double end = drawRunsOnce(g, runs, x, y, color, alpha, false);
        g.dispose();
        return (int) Math.ceil(end);
    }

    private static double drawRunsOnce(Graphics2D g, List<class_5250.Part> runs, double x, int y,
                                       int color, int alpha, boolean shadow) {
        for (class_5250.Part p : runs) {
            int rgb = p.color() != null ? p.color() : color & 0xFFFFFF;
            if (shadow) rgb = (rgb & 0xFCFCFC) >> 2;
            g.setColor(new Color(alpha << 24 | rgb, true));
            g.setFont(p.bold() ? class_327.BOLD : class_327.PLAIN);
            if (!p.text().isEmpty()) g.drawString(p.text(), (float) x, y + class_327.BASELINE);
            x += class_327.advance(p.text(), p.bold());
        }
        return x;
    }
}
