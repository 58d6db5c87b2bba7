// Stand-in (stubs/): plays Brigadier's ParseResults.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    final CommandNode<S> node; // last node matched

    ParseResults(CommandContext<S> context, StringReader reader, CommandNode<S> node,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.node = node;
        this.exceptions = exceptions;
    }

    /**
     * getContext gives a CommandContext in this stub, while Brigadier's ParseResults.getContext
     * gives a CommandContextBuilder.
     */
    public CommandContext<S> getContext() { return context; }
    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
