// Stand-in for Brigadier's LiteralArgumentBuilder: a fixed-name node; written from the mod's calls, not the real library.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public boolean accept(String token, Map<String, Object> args) {
        return literal.equals(token);
    }

    @Override
    public List<String> complete(CommandContext<S> context, String partial) {
        // Case-sensitive here, unlike Brigadier, which matches the partial ignoring case.
        return literal.startsWith(partial) ? List.of(literal) : List.of();
    }
}
