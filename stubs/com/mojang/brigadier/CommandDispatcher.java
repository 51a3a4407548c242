// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /**
     * Walks the tree word by word (words separated by single spaces; a visible literal beats an argument),
     * skipping nodes whose requirement fails, and runs the command of the node where the line ends.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        StringReader reader = new StringReader(input);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the space after the previous word
            int start = reader.getCursor();
            int end = input.indexOf(' ', start);
            String word = input.substring(start, end < 0 ? input.length() : end);
            CommandNode<S> next = null;
            List<CommandSyntaxException> errors = new ArrayList<>();
            CommandNode<S> literal = node.getChild(word);
            // Brigadier offers only a matching literal and drops it when its requirement fails;
            // unlike Brigadier, this stub then tries the argument children instead.
            if (!word.isEmpty() && literal != null && literal.getType() == null && literal.canUse(source)) {
                next = literal;
                reader.setCursor(start + word.length());
            } else if (!word.isEmpty()) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() == null || !child.canUse(source)) continue;
                    reader.setCursor(start);
                    try {
                        Object value = child.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                    input, reader.getCursor());
                        }
                        arguments.put(child.getName(), value);
                        next = child;
                        // The first argument child that parses wins here, whereas Brigadier tries
                        // every child and keeps the best parse.
                        break;
                    } catch (CommandSyntaxException e) {
                        errors.add(e);
                    }
                }
            }
            if (next == null) {
                if (errors.size() == 1) throw errors.get(0);
                throw new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, input, start);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND, input, input.length());
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
