package com.syderio.team.template;

import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A structure template with its configuration, as a template file stores it: Template (the
 * structure NBT), Name, Desc, Spawns ({posX,posY,posZ,Direction}, relative to the template's
 * corner), Offset, SurroundingMargin and AllowPaletteSelection. Only Template is required.
 */
public class ConfiguredTemplate {
    private final CompoundTag configTag;
    private final CompoundTag templateTag;
    private final StructureTemplate template = new StructureTemplate();
    private final String name;
    private final String desc;
    private final List<TeamSpawn> spawns;
    private final BlockPos offset;
    private final int surroundingMargin;
    private final boolean allowPaletteSelection;

    private ConfiguredTemplate(CompoundTag tag) {
        this.configTag = tag;
        this.templateTag = tag.m_128469_("Template");
        this.template.m_248224_(BuiltInRegistries.f_256975_.m_255303_(), templateTag);
        this.name = tag.m_128461_("Name");
        this.desc = tag.m_128461_("Desc");
        this.spawns = TeamSpawn.listFromTag(tag.m_128437_("Spawns", Tag.TAG_COMPOUND));
        this.offset = tag.m_128441_("Offset") ? WorldUtil.blockPosFromTag(tag.m_128469_("Offset")) : BlockPos.f_121853_;
        this.surroundingMargin = tag.m_128451_("SurroundingMargin");
        this.allowPaletteSelection = tag.m_128471_("AllowPaletteSelection");
    }

    public static ConfiguredTemplate fromTag(CompoundTag tag) {
        return new ConfiguredTemplate(tag);
    }

    /**
     * A copy that always places the palette at this index (a template with several palettes
     * otherwise places a random one). An index the template lacks returns it as it is.
     */
    public ConfiguredTemplate onlyWithPalette(int index) {
        ListTag palettes = templateTag.m_128437_("palettes", Tag.TAG_LIST);
        if (index < 0 || index >= palettes.size()) {
            return this;
        }
        CompoundTag single = templateTag.m_6426_();
        single.m_128473_("palettes");
        single.m_128365_("palette", palettes.get(index).copy());
        CompoundTag copy = configTag.m_6426_();
        copy.m_128365_("Template", single);
        return new ConfiguredTemplate(copy);
    }

    public boolean allowsPaletteSelection() {
        return allowPaletteSelection;
    }

    public StructureTemplate getTemplate() {
        return template;
    }

    /** The raw structure NBT: size, palette (or palettes) and blocks. */
    public CompoundTag getTemplateTag() {
        return templateTag;
    }

    public String getName() {
        return name;
    }

    public Component getNameComponent() {
        return Component.m_237113_(name);
    }

    public Component getDescriptionComponent() {
        return Component.m_237113_(desc);
    }

    /** Spawns relative to the corner the template is placed at. */
    public List<TeamSpawn> getSpawns() {
        return spawns;
    }

    public BlockPos getOffset() {
        return offset;
    }

    public int getSurroundingMargin() {
        return surroundingMargin;
    }
}
