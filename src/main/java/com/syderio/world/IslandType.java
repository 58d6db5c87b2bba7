package com.syderio.world;

/**
 * Island type identifiers.
 */
public enum IslandType {
    /**
     * This is the only constant this enum defines.
     */
    OVERWORLD
}
