// Stand-in for Brigadier's StringArgumentType: a single-word string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/**
 * Only the single-word kind exists here; Brigadier also has quoted strings and greedy rest-of-line
 * strings.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private static final StringArgumentType WORD = new StringArgumentType();

    private StringArgumentType() {}

    public static StringArgumentType word() { return WORD; }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }
}
