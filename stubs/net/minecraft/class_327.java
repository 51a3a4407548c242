// Stand-in for Minecraft's TextRenderer: measures text in one fixed AWT font (bold runs in its bold face).
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.List;

public class class_327 {
    static final Font PLAIN = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    static final Font BOLD = PLAIN.deriveFont(Font.BOLD);
    /** Baseline below the top of a line, in GUI units. */
    static final float BASELINE = 7f;
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    public class_327() {
    }

    public int method_1727(String text) { return (int) Math.ceil(advance(text, false)); }

    public int method_27525(class_5348 text) { return (int) Math.ceil(advance(runs(text))); }

    /** The longest start of the text that fits in the width. */
    public String method_27523(String text, int width) {
        int end = 0;
        while (end < text.length() && advance(text.substring(0, end + 1), false) <= width) end++;
        return text.substring(0, end);
    }

    static List<class_5250.Part> runs(class_5348 text) {
        return text instanceof class_2561 t ? t.parts() : List.of(new class_5250.Part(text.getString(), null, false));
    }

    static double advance(String text, boolean bold) {
        return text.isEmpty() ? 0 : (bold ? BOLD : PLAIN).getStringBounds(text, FRC).getWidth();
    }

    static double advance(List<class_5250.Part> runs) {
        double w = 0;
        for (class_5250.Part p : runs) w += advance(p.text(), p.bold());
        return w;
    }
}
