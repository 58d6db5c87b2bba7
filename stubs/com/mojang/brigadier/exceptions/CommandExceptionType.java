// Stand-in (stubs/): plays Brigadier's CommandExceptionType.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType { }
