// Stand-in for Brigadier's LongArgumentType: a whole-number argument within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Bounds are checked as in Brigadier, but this stub has no getMinimum or getMaximum accessors,
 * which Brigadier's class has.
 */
public final class LongArgumentType implements ArgumentType<Long> {
    private final long min;
    private final long max;

    private LongArgumentType(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public static LongArgumentType longArg() { return longArg(Long.MIN_VALUE); }

    public static LongArgumentType longArg(long min) { return longArg(min, Long.MAX_VALUE); }

    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long value = reader.readLong();
        String problem = value < min ? "less than " + min : value > max ? "more than " + max : null;
        if (problem != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Long must not be " + problem + ", found " + value, reader.getString(), start);
        }
        return value;
    }
}
