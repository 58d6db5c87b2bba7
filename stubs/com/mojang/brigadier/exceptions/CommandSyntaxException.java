// Stand-in (stubs/): plays Brigadier's CommandSyntaxException and built-in errors.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.*;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier reaches these built-in errors through CommandSyntaxException.BUILT_IN_EXCEPTIONS;
     * this stub keeps them as plain static fields.
     */
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown or incomplete command");
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");
    public static final SimpleCommandExceptionType EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType INVALID_INT = dynamic("Invalid integer '%s'");
    public static final SimpleCommandExceptionType EXPECTED_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType UNCLOSED_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType INVALID_ESCAPE =
            dynamic("Invalid escape sequence '\\%s' in quoted string");

    private final Message message;
    private final String input;
    private final int cursor;

    /**
     * This stub's exceptions take only a message, while Brigadier's constructors also take the
     * CommandExceptionType that getType returns.
     */
    public CommandSyntaxException(Message message) { this(message, null, -1); }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format(format, arg)));
    }

    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) return text;
        int at = Math.min(input.length(), cursor);
        return text + " at position " + cursor + ": " + (at > 10 ? "..." : "")
                + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
