// Stand-in (stubs/): plays Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        return parse(root, new StringReader(input), new CommandContext<>(source, input));
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * Runs only the parsed node's command, unlike Brigadier, which also follows forks and
     * redirects and reports results to a ResultConsumer; this class has none.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        Collection<CommandSyntaxException> errors = parse.getExceptions().values();
        Command<S> command = parse.getContext().getCommand();
        if (reader.canRead() && errors.size() == 1) throw errors.iterator().next();
        if (reader.canRead() && reader.getCursor() > 0) {
            throw CommandSyntaxException.UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        if (reader.canRead() || command == null) throw CommandSyntaxException.UNKNOWN_COMMAND.createWithContext(reader);
        return command.run(parse.getContext());
    }

    // Tries the usable children of node: the literal equal to the next word if any, else every argument child.
    private ParseResults<S> parse(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        String word = original.getRemaining().split(" ", -1)[0];
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            if (child instanceof LiteralCommandNode && child.getName().equals(word)) {
                candidates = List.of(child);
                break;
            }
            if (child instanceof ArgumentCommandNode) candidates.add(child);
        }
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : candidates) {
            CommandContext<S> ctx = context.copy().withCommand(child.getCommand());
            StringReader reader = new StringReader(original);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    ctx.withArgument(arg.getName(), arg.getType().parse(reader));
                } else {
                    reader.setCursor(reader.getCursor() + word.length());
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result = new ParseResults<>(ctx, reader, child, Map.of());
            // Redirects are never followed, unlike Brigadier, which continues parsing at a node's
            // redirect target.
            if (reader.canRead(2)) {
                reader.skip();
                result = parse(child, reader, ctx);
            }
            if (!result.getReader().canRead()) return result;
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) best = result;
        }
        return best != null ? best : new ParseResults<>(context, new StringReader(original), node, errors);
    }

    // Suggests for the last word of the input, from the children of the node reached by the words before it.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getContext().getInput();
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(parse.getContext().getSource(), input);
        CommandNode<S> parent = root;
        if (start > 0) {
            ParseResults<S> prefix = parse(root, new StringReader(input.substring(0, start - 1)), context);
            if (prefix.getReader().canRead()) return Suggestions.empty();
            parent = prefix.node;
            context = prefix.getContext();
        }
        String rest = input.substring(start).toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                if (!child.canUse(context.getSource())) continue;
                if (child instanceof ArgumentCommandNode<S, ?> arg) {
                    SuggestionProvider<S> custom = arg.getCustomSuggestions();
                    futures.add(custom != null ? custom.getSuggestions(context, builder)
                            : arg.getType().listSuggestions(context, builder));
                } else if (child.getName().toLowerCase(Locale.ROOT).startsWith(rest)) {
                    futures.add(builder.suggest(child.getName()).buildFuture());
                }
            } catch (CommandSyntaxException ignored) {
                // a provider failing here suggests nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(v -> {
            Set<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
            // Only each suggestion's text is kept, so tooltips are dropped, unlike Brigadier,
            // which merges whole Suggestion objects with their tooltips.
            futures.forEach(f -> f.join().getList().forEach(s -> texts.add(s.getText())));
            SuggestionsBuilder all = new SuggestionsBuilder(input, start);
            texts.forEach(all::suggest);
            return all.build();
        });
    }
}
