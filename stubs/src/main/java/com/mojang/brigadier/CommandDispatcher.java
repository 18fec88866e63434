// Stand-in for Brigadier (com.mojang.brigadier): holds the command tree and parses/runs input against it.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Node<S> root = new Node<>(null, null, null);

    public CommandDispatcher() {
    }

    /** Adds the built tree under the root; an existing literal of the same name is merged. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Returns nothing, whereas Brigadier's register returns the built LiteralCommandNode.
        addChild(root, build(command));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, new StringReader(input), new LinkedHashMap<>(), false);
        return match.node.command.run(new CommandContext<>(source, match.arguments));
    }

    // Walks one word from `node`; returns the node (with a command) reached at the end of input. After
    // a separating space the children are tried even at the end, since a greedy string may be empty.
    private Match<S> parse(Node<S> node, StringReader reader, Map<String, Object> arguments, boolean separated)
            throws CommandSyntaxException {
        if (!reader.canRead() && !separated) {
            if (node.command == null) {
                throw unknown(reader);
            }
            return new Match<>(node, arguments);
        }
        int start = reader.getCursor();
        String input = reader.getString();
        int space = input.indexOf(' ', start);
        String word = input.substring(start, space < 0 ? input.length() : space);

        CommandSyntaxException deeper = null;
        CommandSyntaxException argumentError = null;

        for (Node<S> child : node.children) {
            if (child.literal == null || !child.literal.equals(word)) {
                continue;
            }
            reader.setCursor(start + word.length());
            try {
                return parse(child, reader, arguments, skipSeparator(reader));
            } catch (CommandSyntaxException e) {
                if (deeper == null) {
                    deeper = e;
                }
            }
        }

        // Argument children are still tried after a matching literal child fails further down.
        // Brigadier, when the word matches a literal child, tries only that literal.
        for (Node<S> child : node.children) {
            if (child.type == null) {
                continue;
            }
            reader.setCursor(start);
            Object value;
            try {
                value = child.type.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data: "
                            + reader.getRemaining());
                }
            } catch (CommandSyntaxException e) {
                if (argumentError == null) {
                    argumentError = e;
                }
                continue;
            }
            Map<String, Object> next = new LinkedHashMap<>(arguments);
            next.put(child.name, value);
            try {
                return parse(child, reader, next, skipSeparator(reader));
            } catch (CommandSyntaxException e) {
                if (deeper == null) {
                    deeper = e;
                }
            }
        }

        reader.setCursor(start);
        if (deeper != null) {
            throw deeper;
        }
        if (argumentError != null) {
            throw argumentError;
        }
        throw unknown(reader);
    }

    // Skips the single space between words, if there is one.
    private static boolean skipSeparator(StringReader reader) {
        if (!reader.canRead()) {
            return false;
        }
        reader.skip();
        return true;
    }

    private static CommandSyntaxException unknown(StringReader reader) {
        return new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
    }

    private static <S> Node<S> build(ArgumentBuilder<S, ?> builder) {
        Node<S> node;
        if (builder instanceof LiteralArgumentBuilder<?> literal) {
            node = new Node<>(literal.getLiteral(), null, null);
        } else if (builder instanceof RequiredArgumentBuilder<?, ?> argument) {
            node = new Node<>(null, argument.getName(), argument.getType());
        } else {
            throw new IllegalArgumentException("Unsupported builder: " + builder.getClass().getName());
        }
        node.command = builder.getCommand();
        for (ArgumentBuilder<S, ?> child : builder.getChildren()) {
            addChild(node, build(child));
        }
        return node;
    }

    // Adds `child` to `parent`; a literal with the same word is merged, an argument with the same name replaced.
    private static <S> void addChild(Node<S> parent, Node<S> child) {
        for (int i = 0; i < parent.children.size(); i++) {
            Node<S> existing = parent.children.get(i);
            if (child.literal != null && child.literal.equals(existing.literal)) {
                if (child.command != null) {
                    existing.command = child.command;
                }
                for (Node<S> grandChild : child.children) {
                    addChild(existing, grandChild);
                }
                return;
            }
            // An argument with the same name replaces the old node and its whole subtree.
            // Brigadier merges same-named children of either kind into the existing node.
            if (child.name != null && child.name.equals(existing.name)) {
                parent.children.set(i, child);
                return;
            }
        }
        parent.children.add(child);
    }

    private static final class Node<S> {
        final String literal;
        final String name;
        final ArgumentType<?> type;
        final List<Node<S>> children = new ArrayList<>();
        Command<S> command;

        Node(String literal, String name, ArgumentType<?> type) {
            this.literal = literal;
            this.name = name;
            this.type = type;
        }
    }

    private record Match<S>(Node<S> node, Map<String, Object> arguments) {
    }
}
