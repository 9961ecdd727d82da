package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException (host: Brigadier): a command that does not parse. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
