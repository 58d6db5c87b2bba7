// Stand-in (stubs/): plays Minecraft's LevelHeightAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getHeight();

    int m_141937_();

    default int m_151558_() {
        return m_141937_() + getHeight();
    }

    default int getSectionsCount() {
        return getHeight() >> 4;
    }

    default int m_151564_(int blockY) {
        return (blockY >> 4) - (m_141937_() >> 4);
    }

    default int m_151568_(int sectionIndex) {
        return sectionIndex + (m_141937_() >> 4);
    }

    default boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }
}
