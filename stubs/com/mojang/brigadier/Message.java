// Stand-in (stubs/): plays Brigadier's Message.
package com.mojang.brigadier;

public interface Message { String getString(); }
