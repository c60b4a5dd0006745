// Stand-in for Brigadier's CommandDispatcher: runs and completes commands; written from the mod's calls, not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns the builder it was given, unlike Brigadier, which builds the node and returns a
     * LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(tokens(input), args);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /**
     * Takes raw text and returns plain strings, unlike Brigadier, which completes from
     * ParseResults into a future of Suggestions.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        String[] tokens = tokens(input);
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(Arrays.copyOf(tokens, tokens.length - 1), args);
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node == null ? List.<ArgumentBuilder<S, ?>>of() : node.getChildren()) {
            try {
                result.addAll(child.complete(new CommandContext<>(source, args), tokens[tokens.length - 1]));
            } catch (Exception e) {
                // A failing provider just adds nothing.
            }
        }
        return result;
    }

    // Drops a leading '/' and splits at spaces, keeping a trailing empty token.
    private static String[] tokens(String input) {
        // Brigadier's own dispatcher does not strip '/'; Minecraft does that before calling it.
        return (input.startsWith("/") ? input.substring(1) : input).split(" ", -1);
    }

    // Follows the tokens from the root, literals before arguments; null when a token fits no child.
    private ArgumentBuilder<S, ?> walk(String[] tokens, Map<String, Object> args) {
        ArgumentBuilder<S, ?> node = root;
        for (String token : tokens) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if (next == null && child instanceof LiteralArgumentBuilder<?> && child.accept(token, args)) {
                    next = child;
                }
            }
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if (next == null && child.accept(token, args)) {
                    next = child;
                }
            }
            if ((node = next) == null) {
                return null;
            }
        }
        return node;
    }
}
