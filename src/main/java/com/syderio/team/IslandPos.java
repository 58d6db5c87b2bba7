package com.syderio.team;

import com.syderio.world.IslandData;
import com.syderio.world.IslandManager;
import com.syderio.world.SpawnExclusionZone;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * The base of a team's island: where its template was placed (or where the leader moved it).
 * The class also caches the candidate positions for new islands.
 */
public class IslandPos {
    /** Rings of grid cells searched around the hub before a team gets no island. */
    private static final int MAX_RINGS = 64;
    private static final List<BlockPos> CANDIDATES = new ArrayList<>();
    private static int rings;

    private BlockPos center;

    public IslandPos(BlockPos center) {
        this.center = center;
    }

    public BlockPos getCenter() {
        return center;
    }

    public void setCenter(BlockPos center) {
        this.center = center;
    }

    /**
     * Drops the candidates, so they are worked out again around the current hub centre.
     */
    public static synchronized void clearIslandCache() {
        CANDIDATES.clear();
        rings = 0;
    }

    /**
     * The index-th candidate (y 0): grid cells ring by ring around the hub's cell, nearest first,
     * each at its procedural island's centre when it has one, else at the cell centre. Null past
     * the last ring.
     */
    @Nullable
    public static synchronized BlockPos candidate(int index) {
        while (index >= CANDIDATES.size() && rings < MAX_RINGS) {
            addRing(rings++);
        }
        return index < CANDIDATES.size() ? CANDIDATES.get(index) : null;
    }

    private static void addRing(int ring) {
        int spacing = IslandManager.getGridSpacing();
        int hubX = SpawnExclusionZone.getHubCenterX();
        int hubZ = SpawnExclusionZone.getHubCenterZ();
        int hubGx = Math.floorDiv(hubX, spacing);
        int hubGz = Math.floorDiv(hubZ, spacing);
        List<BlockPos> ringCells = new ArrayList<>();
        for (int gx = hubGx - ring; gx <= hubGx + ring; gx++) {
            for (int gz = hubGz - ring; gz <= hubGz + ring; gz++) {
                if (Math.max(Math.abs(gx - hubGx), Math.abs(gz - hubGz)) != ring) continue;
                IslandData island = IslandManager.getIslandAt(gx, gz);
                ringCells.add(island != null
                        ? new BlockPos(island.centerX(), 0, island.centerZ())
                        : new BlockPos(gx * spacing + spacing / 2, 0, gz * spacing + spacing / 2));
            }
        }
        ringCells.sort(Comparator.comparingDouble(p -> Math.hypot(p.m_123341_() - hubX, p.m_123343_() - hubZ)));
        CANDIDATES.addAll(ringCells);
    }
}
