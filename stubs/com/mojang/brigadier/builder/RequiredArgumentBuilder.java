// Stand-in for Brigadier's RequiredArgumentBuilder: builds a typed argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

public class RequiredArgumentBuilder<S, V> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, V>> {
    private final String name;
    private final ArgumentType<V> type;

    private RequiredArgumentBuilder(String name, ArgumentType<V> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, V> RequiredArgumentBuilder<S, V> argument(String name, ArgumentType<V> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, V> getThis() { return this; }

    /**
     * Builds a plain node without any suggestion provider, where Brigadier builds an argument
     * command node that can carry one.
     */
    @Override
    public CommandNode<S> build() { return build(name, type); }
}
