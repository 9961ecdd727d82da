/*
 * Matches input word by word against the registered nodes and runs the last node's command. Unlike
 * Brigadier, it trims the input and skips any run of spaces between words, where Brigadier expects
 * exactly one separating space.
 */
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Stand-in for Brigadier's CommandDispatcher (host: Brigadier): walks the tree word by word,
 * literals before arguments, skipping nodes whose requirement the source fails, and runs the
 * command of the last node.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input.trim());
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            reader.skipWhitespace();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            int start = reader.getCursor();
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() != null || !child.canUse(source)) continue;
                if (reader.readUnquotedString().equals(child.getName())) {
                    next = child;
                    break;
                }
                reader.setCursor(start);
            }
            for (CommandNode<S> child : next != null ? java.util.List.<CommandNode<S>>of() : node.getChildren()) {
                if (child.getType() == null || !child.canUse(source)) continue;
                try {
                    Object value = child.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument");
                    }
                    args.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                if (error != null) throw error;
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
