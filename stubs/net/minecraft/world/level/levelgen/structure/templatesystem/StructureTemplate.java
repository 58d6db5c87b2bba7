// Stand-in (stubs/): plays Minecraft's StructureTemplate: capture, NBT save/load (size, palette or
// palettes, blocks) and placement; entities and block properties are not kept.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final List<Map<BlockPos, BlockState>> palettes = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i m_163801_() {
        return size;
    }

    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block toIgnore) {
        // withEntities is ignored and no block entity data is kept; Minecraft's capture records
        // both and does nothing when any side of size is below one.
        this.size = size;
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        for (int x = 0; x < size.m_123341_(); x++) {
            for (int y = 0; y < size.m_123342_(); y++) {
                for (int z = 0; z < size.m_123343_(); z++) {
                    BlockState state = level.m_8055_(origin.m_7918_(x, y, z));
                    if (state.m_60734_() != toIgnore) blocks.put(new BlockPos(x, y, z), state);
                }
            }
        }
        palettes.clear();
        palettes.add(blocks);
    }

    /** Places one palette (a random one when there are several) with its corner at pos. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        // pivot is unused, and a palette with no blocks still returns true, whereas Minecraft
        // returns false then.
        if (palettes.isEmpty()) return false;
        Map<BlockPos, BlockState> blocks = palettes.get(palettes.size() == 1 ? 0 : random.nextInt(palettes.size()));
        blocks.forEach((rel, state) -> level.m_7731_(pos.m_7918_(rel.m_123341_(), rel.m_123342_(), rel.m_123343_()), state, flags));
        return true;
    }

    public CompoundTag m_74618_(CompoundTag tag) {
        // All palettes merge into one palette list and only the first palette's blocks are
        // written, with no Properties and a fixed DataVersion; Minecraft writes a palettes list
        // when there are several and tags the running game's data version.
        List<BlockState> palette = new ArrayList<>();
        palettes.forEach(p -> p.values().stream().filter(s -> !palette.contains(s)).forEach(palette::add));
        ListTag paletteTag = new ListTag();
        for (BlockState state : palette) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Name", BuiltInRegistries.f_256975_.getKey(state.m_60734_()).toString());
            paletteTag.add(entry);
        }
        ListTag blocksTag = new ListTag();
        palettes.get(0).forEach((pos, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("pos", intList(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            entry.m_128405_("state", palette.indexOf(state));
            blocksTag.add(entry);
        });
        tag.m_128365_("size", intList(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128365_("palette", paletteTag);
        tag.m_128365_("blocks", blocksTag);
        tag.m_128365_("entities", new ListTag());
        tag.m_128405_("DataVersion", 3465);
        return tag;
    }

    public void m_248224_(HolderGetter<Block> blocks, CompoundTag tag) {
        ListTag sizeTag = tag.m_128437_("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2));
        List<ListTag> paletteTags = new ArrayList<>();
        if (tag.m_128425_("palettes", Tag.TAG_LIST)) {
            ListTag all = tag.m_128437_("palettes", Tag.TAG_LIST);
            all.forEach(p -> paletteTags.add((ListTag) p));
        } else {
            paletteTags.add(tag.m_128437_("palette", Tag.TAG_COMPOUND));
        }
        ListTag blocksTag = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        palettes.clear();
        for (ListTag paletteTag : paletteTags) {
            Map<BlockPos, BlockState> placed = new LinkedHashMap<>();
            for (int i = 0; i < blocksTag.size(); i++) {
                CompoundTag entry = blocksTag.m_128728_(i);
                ListTag pos = entry.m_128437_("pos", Tag.TAG_INT);
                String name = paletteTag.m_128728_(entry.m_128451_("state")).m_128461_("Name");
                BlockState state = blocks.get(ResourceKey.create(BuiltInRegistries.f_256975_.key(), new ResourceLocation(name)))
                        .map(Holder::value).orElse(Blocks.f_50016_).m_49966_();
                placed.put(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), state);
            }
            palettes.add(placed);
        }
    }

    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(IntTag.m_128679_(v));
        return list;
    }
}
