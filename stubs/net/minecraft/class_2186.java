// Stand-in for Minecraft's EntityArgumentType, for a single online player named in a command.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<String> {
    private class_2186() {}

    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name is read; the game also takes selectors such as @p.
        return reader.readUnquotedString();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        class_3222 player = context.getSource().method_9211().method_3760().method_14566(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found", context.getInput(), 0);
        return player;
    }
}
