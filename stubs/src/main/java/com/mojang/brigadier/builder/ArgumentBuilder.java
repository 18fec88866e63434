// Stand-in for Brigadier (com.mojang.brigadier): base builder for command tree nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Child builders in the order they were added (read by CommandDispatcher). */
    public List<ArgumentBuilder<S, ?>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The command of this node, or null (read by CommandDispatcher). */
    public Command<S> getCommand() {
        return command;
    }
}
