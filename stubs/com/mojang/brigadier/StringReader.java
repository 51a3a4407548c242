// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    /** Reads letters, digits and _-.+ (possibly none). */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isWordChar(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** Reads up to the next space as a long; on failure the cursor stays at the start. */
    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        String text = string.substring(start, cursor);
        if (text.isEmpty()) throw new CommandSyntaxException("Expected long", string, start);
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid long '" + text + "'", string, start);
        }
    }

    private static boolean isWordChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
