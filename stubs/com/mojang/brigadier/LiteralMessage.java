// Stand-in (stubs/): plays Brigadier's LiteralMessage.
package com.mojang.brigadier;

/**
 * toString is Object's here, unlike Brigadier's LiteralMessage, which returns the string.
 */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) { this.string = string; }
    public String getString() { return string; }
}
