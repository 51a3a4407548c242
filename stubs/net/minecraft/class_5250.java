// Stand-in for Minecraft's MutableText: a literal with formatting and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class class_5250 implements class_2561 {

    /** One run of text with its colour (RGB, or null for the default) and boldness. */
    public record Part(String text, Integer color, boolean bold) {}

    private final String literal;
    /**
     * Iterated in enum order, so if two colour formats are added the later enum constant wins, not
     * the later call as in the game's style.
     */
    private final Set<class_124> formatting = EnumSet.noneOf(class_124.class);
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 f : formats) method_27692(f);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public List<Part> parts() {
        Integer color = null;
        boolean bold = false;
        for (class_124 f : formatting) {
            if (f.method_542()) bold = true; else color = f.method_532();
        }
        List<Part> out = new ArrayList<>();
        out.add(new Part(literal, color, bold));
        for (class_2561 sibling : siblings) {
            for (Part p : sibling.parts()) {
                out.add(new Part(p.text(), p.color() != null ? p.color() : color, p.bold() || bold));
            }
        }
        return out;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        for (Part p : parts()) sb.append(p.text());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }
}
