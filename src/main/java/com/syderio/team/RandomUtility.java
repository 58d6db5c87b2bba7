package com.syderio.team;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Small text helpers shared by screens and chat messages.
 */
public class RandomUtility {

    private RandomUtility() {
    }

    /**
     * Plain "x, y, z", e.g. "10, 64, -3". Returned mutable so callers can append or style it.
     */
    public static MutableComponent getFormattedPos(BlockPos pos) {
        return Component.m_237113_(pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
    }
}
