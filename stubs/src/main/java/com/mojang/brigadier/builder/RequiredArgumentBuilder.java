// Stand-in for Brigadier's RequiredArgumentBuilder: a parsed, named node; written from the mod's calls, not the real library.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> provider;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.provider = provider;
        return this;
    }

    @Override
    public boolean accept(String token, Map<String, Object> args) {
        try {
            args.put(name, type.parse(token));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    @Override
    public List<String> complete(CommandContext<S> context, String partial) throws Exception {
        // With no provider this gives nothing, unlike Brigadier, which then asks the argument
        // type; the builder also starts at 0, not at the token's offset.
        return provider == null ? List.of()
                : provider.getSuggestions(context, new SuggestionsBuilder(partial, 0)).get().getList();
    }
}
