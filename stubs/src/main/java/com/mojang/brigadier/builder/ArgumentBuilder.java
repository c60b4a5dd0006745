// Stand-in for Brigadier's ArgumentBuilder: a tree node; written from the mod's calls, not the real library.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The builders are also the nodes of the dispatcher's tree.
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    // Dispatcher hooks: does a token fit this node (storing any parsed value), and completions for a partial token.
    public abstract boolean accept(String token, Map<String, Object> args);

    public abstract List<String> complete(CommandContext<S> context, String partial) throws Exception;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }
}
