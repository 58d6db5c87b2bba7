package com.syderio.client.selection;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/**
 * Client-side singleton that tracks the two-position template selection state
 * and position-cancel cooldowns.
 */
public class TemplateSelection {

    private static final TemplateSelection INSTANCE = new TemplateSelection();

    /** Client-side anti-mis-click window for the position cancel action. */
    private static final long CANCEL_COOLDOWN_MS = 600L;

    private TemplateSelection() {
    }

    public static TemplateSelection get() {
        return INSTANCE;
    }

    public enum State {
        IDLE,
        SELECTING,
        DONE,
        SPAWN_SELECTING
    }

    @Nullable
    private BlockPos pos1 = null;
    @Nullable
    private BlockPos pos2 = null;

    @Nullable
    private BlockPos spawnPos = null;

    private long pos1SetTime = 0L;
    private long pos2SetTime = 0L;
    private long spawnSetTime = 0L;

    private State state = State.IDLE;

    /** Resets all selection state to idle. */
    public void reset() {
        pos1 = null;
        pos2 = null;
        spawnPos = null;
        pos1SetTime = 0L;
        pos2SetTime = 0L;
        spawnSetTime = 0L;
        state = State.IDLE;
    }

    /** Begins a new selection. Both positions are cleared. */
    public void startSelecting() {
        // A new selection also drops any spawn pick and its cooldown.
        pos1 = null;
        pos2 = null;
        spawnPos = null;
        pos1SetTime = 0L;
        pos2SetTime = 0L;
        spawnSetTime = 0L;
        state = State.SELECTING;
    }

    /** Switches to spawn point selection. */
    public void startSpawnSelecting() {
        // Only the state changes. pos1 and pos2 are kept so the area stays defined while the spawn
        // is picked.
        state = State.SPAWN_SELECTING;
    }

    /** Returns true while the spawn point is being selected. */
    public boolean isSpawnSelecting() {
        return state == State.SPAWN_SELECTING;
    }

    /** Sets the spawn position; a non-null position completes the selection. */
    public void setSpawnPos(@Nullable BlockPos pos) {
        this.spawnPos = pos;
        // A cleared position stores time 0. The canCancel checks test for null first, so that 0
        // never makes a cancel allowed.
        this.spawnSetTime = pos != null ? System.currentTimeMillis() : 0L;
        // Passing null clears the spawn but leaves the state as it is.
        if (pos != null) {
            state = State.DONE;
        }
    }

    /**
     * Whether the spawn position can currently be cancelled.
     * After {@value #CANCEL_COOLDOWN_MS} ms have elapsed since the most recent
     * spawn selection.
     */
    public boolean canCancelSpawn() {
        // Example: a spawn set at t=1000 ms can be cancelled from t=1600 ms onward.
        return spawnPos != null
                && System.currentTimeMillis() - spawnSetTime
                >= CANCEL_COOLDOWN_MS;
    }

    /** Returns the current spawn position or null. */
    @Nullable
    public BlockPos getSpawnPos() {
        return spawnPos;
    }

    /** Resumes selecting (after cancelling spawn pos). */
    public void resumeSelecting() {
        // spawnPos is left as it is. Only the state returns to SELECTING.
        this.state = State.SELECTING;
    }

    /**
     * Sets position 1.
     */
    public void setPos1(@Nullable BlockPos pos) {
        this.pos1 = pos;
        this.pos1SetTime = pos != null
                ? System.currentTimeMillis() : 0L;
        // Stay in SELECTING until both positions are set.
        if (pos != null && pos2 != null) {
            // With both positions set, the state becomes DONE only if isValid passes. Otherwise it
            // stays SELECTING.
            validateAndUpdateState();
        } else {
            // Clearing a position, or setting one while the other is unset, forces SELECTING even
            // from DONE or SPAWN_SELECTING.
            state = State.SELECTING;
        }
    }

    /**
     * Sets position 2.
     */
    public void setPos2(@Nullable BlockPos pos) {
        this.pos2 = pos;
        this.pos2SetTime = pos != null
                ? System.currentTimeMillis() : 0L;
        if (pos != null && pos1 != null) {
            validateAndUpdateState();
        } else {
            state = State.SELECTING;
        }
    }

    /**
     * Whether position 1 can currently be cancelled.
     * After {@value #CANCEL_COOLDOWN_MS} ms have elapsed since the most recent
     * position 1 selection.
     */
    public boolean canCancelPos1() {
        return pos1 != null
                && System.currentTimeMillis() - pos1SetTime
                >= CANCEL_COOLDOWN_MS;
    }

    /** Whether position 2 can currently be cancelled. */
    public boolean canCancelPos2() {
        return pos2 != null
                && System.currentTimeMillis() - pos2SetTime
                >= CANCEL_COOLDOWN_MS;
    }

    /** Moves to DONE when both positions are set and valid, otherwise to SELECTING. */
    private void validateAndUpdateState() {
        if (pos1 == null || pos2 == null) {
            state = State.SELECTING;
            return;
        }
        if (isValid()) {
            state = State.DONE;
        } else {
            state = State.SELECTING;
        }
    }

    /**
     * Validates the current selection. Positions must differ, no axis delta
     * may be 1 (nothing between the picks) and each must be at most 130.
     */
    public boolean isValid() {
        if (pos1 == null || pos2 == null) {
            return false;
        }
        if (pos1.equals(pos2)) {
            return false;
        }
        int dx = Math.abs(pos2.m_123341_() - pos1.m_123341_());
        int dy = Math.abs(pos2.m_123342_() - pos1.m_123342_());
        int dz = Math.abs(pos2.m_123343_() - pos1.m_123343_());
        // Limits are inclusive. Picks at x=0 and x=130 are valid, while x=0 and x=131 are not. A
        // delta of 0 on an axis is allowed as long as the positions differ somewhere.
        return dx != 1 && dy != 1 && dz != 1
                && dx <= 130
                && dy <= 130
                && dz <= 130;
    }

    /**
     * Export min corner = min(pos) + 1 per axis.
     */
    @Nullable
    public BlockPos getExportMin() {
        BlockPos min = getMin();
        // The picked blocks form the outer frame, so the export excludes them. Example: picks
        // (0,0,0) and (10,5,10) give export min (1,1,1) and max (9,4,9).
        return min != null ? min.m_7918_(1, 1, 1) : null;
    }

    /**
     * Export max corner = max(pos) - 1 per axis.
     */
    @Nullable
    public BlockPos getExportMax() {
        BlockPos max = getMax();
        return max != null ? max.m_7918_(-1, -1, -1) : null;
    }

    /** Returns the minimum corner of the selection. */
    @Nullable
    public BlockPos getMin() {
        if (pos1 == null || pos2 == null) {
            return null;
        }
        // The result does not depend on which pick is pos1, because each axis is taken separately.
        return new BlockPos(
                Math.min(pos1.m_123341_(), pos2.m_123341_()),
                Math.min(pos1.m_123342_(), pos2.m_123342_()),
                Math.min(pos1.m_123343_(), pos2.m_123343_())
        );
    }

    /** Returns the maximum corner of the selection. */
    @Nullable
    public BlockPos getMax() {
        if (pos1 == null || pos2 == null) {
            return null;
        }
        return new BlockPos(
                Math.max(pos1.m_123341_(), pos2.m_123341_()),
                Math.max(pos1.m_123342_(), pos2.m_123342_()),
                Math.max(pos1.m_123343_(), pos2.m_123343_())
        );
    }

    /** Returns the size of the area between the two picks (axis delta minus one per axis). */
    @Nullable
    public int[] getExportSize() {
        if (pos1 == null || pos2 == null) {
            return null;
        }
        // The size counts the blocks strictly between the picks. Picks (0,0,0) and (10,5,10) give
        // {9,4,9}. An axis delta of 1 gives 0, and a delta of 0 gives -1.
        int dx = Math.abs(pos2.m_123341_() - pos1.m_123341_()) - 1;
        int dy = Math.abs(pos2.m_123342_() - pos1.m_123342_()) - 1;
        int dz = Math.abs(pos2.m_123343_() - pos1.m_123343_()) - 1;
        return new int[]{dx, dy, dz};
    }

    @Nullable
    public BlockPos getPos1() {
        return pos1;
    }

    @Nullable
    public BlockPos getPos2() {
        return pos2;
    }

    public State getState() {
        return state;
    }

    public boolean isSelecting() {
        return state == State.SELECTING;
    }

    public boolean isDone() {
        return state == State.DONE;
    }

}
