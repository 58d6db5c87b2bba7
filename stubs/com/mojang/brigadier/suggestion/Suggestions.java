// Stand-in (stubs/): plays Brigadier's Suggestions.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    /**
     * This stub's suggestions carry no text range, unlike Brigadier's Suggestions, whose
     * constructor also takes a StringRange.
     */
    public Suggestions(List<Suggestion> list) { this.list = List.copyOf(list); }
    public List<Suggestion> getList() { return list; }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }
}
