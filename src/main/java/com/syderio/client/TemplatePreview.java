package com.syderio.client;

import com.syderio.team.template.ConfiguredTemplate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Top-down map of a template: for each column (x, z) the colour of its highest non-air block, or
 * 0 where the column holds only air. Built from the raw structure NBT, so it needs no level.
 */
public class TemplatePreview {
    private static final Set<String> AIR = Set.of("minecraft:air", "minecraft:cave_air", "minecraft:void_air");
    /**
     * The first word found in the block's name picks the colour, so the order matters: "sandstone"
     * is sand and "grass_block" is grass. Names matching none are grey.
     */
    private static final List<Map.Entry<String, Integer>> COLORS = List.of(
            Map.entry("water", 0xFF3F76E4),
            Map.entry("lava", 0xFFD96A1A),
            Map.entry("leaves", 0xFF3B7A26),
            Map.entry("grass", 0xFF6A9E3A),
            Map.entry("moss", 0xFF6A9E3A),
            Map.entry("log", 0xFF6B5130),
            Map.entry("wood", 0xFF6B5130),
            Map.entry("planks", 0xFFA2824E),
            Map.entry("sand", 0xFFDBD3A0),
            Map.entry("dirt", 0xFF866043),
            Map.entry("snow", 0xFFF2F6F6),
            Map.entry("ice", 0xFF9DBCF2),
            Map.entry("stone", 0xFF707070));
    private static final int UNKNOWN_COLOR = 0xFFA0A0A0;

    private final int sizeX;
    private final int sizeZ;
    /**
     * Indexed x * sizeZ + z.
     */
    private final int[] colors;

    /**
     * Reads size, palette (the first of palettes when there are several) and blocks. Throws when
     * the template has no size or no non-air block.
     */
    public TemplatePreview(ConfiguredTemplate template) {
        CompoundTag tag = template.getTemplateTag();
        ListTag size = tag.m_128437_("size", Tag.TAG_INT);
        ListTag blocks = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        if (size.size() != 3 || blocks.isEmpty())
            throw new IllegalArgumentException("Template has no blocks");
        ListTag palettes = tag.m_128437_("palettes", Tag.TAG_LIST);
        ListTag palette = palettes.isEmpty() ? tag.m_128437_("palette", Tag.TAG_COMPOUND) : (ListTag) palettes.get(0);

        this.sizeX = size.m_128763_(0);
        this.sizeZ = size.m_128763_(2);
        this.colors = new int[Math.max(0, sizeX * sizeZ)];
        int[] topY = new int[colors.length];
        Arrays.fill(topY, Integer.MIN_VALUE);
        boolean any = false;
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            ListTag pos = block.m_128437_("pos", Tag.TAG_INT);
            int x = pos.m_128763_(0);
            int y = pos.m_128763_(1);
            int z = pos.m_128763_(2);
            String name = palette.m_128728_(block.m_128451_("state")).m_128461_("Name");
            // Blocks outside the stated size are ignored rather than failing the whole preview.
            if (pos.size() != 3 || x < 0 || x >= sizeX || z < 0 || z >= sizeZ || name.isEmpty() || AIR.contains(name))
                continue;
            int index = x * sizeZ + z;
            if (y > topY[index]) {
                topY[index] = y;
                colors[index] = colorOf(name);
                any = true;
            }
        }
        if (!any)
            throw new IllegalArgumentException("Template has no blocks");
    }

    private static int colorOf(String name) {
        for (Map.Entry<String, Integer> entry : COLORS) {
            if (name.contains(entry.getKey()))
                return entry.getValue();
        }
        return UNKNOWN_COLOR;
    }

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeZ() {
        return sizeZ;
    }

    /**
     * ARGB colour of the column's top block, or 0 for an empty column.
     */
    public int getColor(int x, int z) {
        return colors[x * sizeZ + z];
    }
}
