// Stand-in (stubs/): plays Brigadier's CommandContext.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.*;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private Command<S> command;

    public CommandContext(S source, String input) { this(source, input, new LinkedHashMap<>(), null); }

    private CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public Command<S> getCommand() { return command; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        // There is no type check: a wrong clazz fails only at the caller's cast, while Brigadier
        // throws IllegalArgumentException.
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return (V) value;
    }

    public CommandContext<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContext<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContext<S> copy() {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command);
    }
}
