// Stand-in for Brigadier's CommandSyntaxException: a bad command; written from the mod's calls, not the real library.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
