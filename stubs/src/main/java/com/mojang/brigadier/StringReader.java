/*
 * A cursor over command text. Unlike Brigadier, unquoted words here run to the next space instead
 * of stopping at characters other than letters, digits and _-.+.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Brigadier's StringReader (host: Brigadier): a cursor over the command line. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public boolean canRead() { return cursor < string.length(); }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public char peek() { return string.charAt(cursor); }
    public void skipWhitespace() { while (canRead() && string.charAt(cursor) == ' ') cursor++; }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** A quoted string (with \" and \\ escapes) or one word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || string.charAt(cursor) != '"') return readUnquotedString();
        StringBuilder sb = new StringBuilder();
        cursor++;
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == '\\' && canRead()) sb.append(string.charAt(cursor++));
            else if (c == '"') return sb.toString();
            else sb.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public int readInt() throws CommandSyntaxException {
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
    }
}
