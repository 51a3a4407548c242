// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        this(() -> message, input, cursor);
    }

    /**
     * Gives only the bare message, while Brigadier's exception appends the cursor position and the
     * input around it.
     */
    @Override
    public String getMessage() { return message.getString(); }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
