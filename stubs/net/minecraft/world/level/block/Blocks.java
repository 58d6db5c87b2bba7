// Stand-in (stubs/): plays Minecraft's Blocks; each block is registered under its vanilla name.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    private static final BlockBehaviour.Properties AIR_PROPS = BlockBehaviour.Properties.m_284310_().air();
    private static final BlockBehaviour.Properties LEAVES_PROPS = BlockBehaviour.Properties.m_284310_().noOcclusion();

    public static final Block f_49994_ = register("gravel");
    public static final Block f_49995_ = register("gold_ore");
    public static final Block f_49996_ = register("iron_ore");
    public static final Block f_49997_ = register("coal_ore");
    public static final Block f_49998_ = register("nether_gold_ore");
    public static final Block f_50016_ = register("air", AIR_PROPS);
    public static final Block f_50059_ = register("lapis_ore");
    public static final Block f_50069_ = register("stone");
    public static final Block f_50089_ = register("diamond_ore");
    public static final Block f_50129_ = register("clay");
    public static final Block f_50134_ = register("netherrack");
    public static final Block f_50135_ = register("soul_sand");
    public static final Block f_50136_ = register("soul_soil");
    public static final Block f_50137_ = register("basalt");
    public static final Block f_50173_ = register("redstone_ore");
    public static final Block f_50195_ = register("mycelium");
    public static final Block f_50259_ = register("end_stone");
    public static final Block f_50264_ = register("emerald_ore");
    public static final Block f_50331_ = register("nether_quartz_ore");
    public static final Block f_50440_ = register("grass_block");
    public static final Block f_50546_ = register("coarse_dirt");
    public static final Block f_50599_ = register("podzol");
    public static final Block f_50722_ = register("ancient_debris");
    public static final Block f_50730_ = register("blackstone");
    public static final Block f_152467_ = register("deepslate_gold_ore");
    public static final Block f_152468_ = register("deepslate_iron_ore");
    public static final Block f_152469_ = register("deepslate_coal_ore");
    public static final Block f_152472_ = register("deepslate_lapis_ore");
    public static final Block f_152473_ = register("deepslate_redstone_ore");
    public static final Block f_152474_ = register("deepslate_diamond_ore");
    public static final Block f_152479_ = register("deepslate_emerald_ore");
    public static final Block f_152496_ = register("tuff");
    public static final Block f_152497_ = register("calcite");
    public static final Block f_152505_ = register("copper_ore");
    public static final Block f_152506_ = register("deepslate_copper_ore");
    public static final Block f_152537_ = register("dripstone_block");
    public static final Block f_152544_ = register("moss_block");
    public static final Block f_152549_ = register("rooted_dirt");
    public static final Block f_152550_ = register("deepslate");
    public static final Block f_220834_ = register("muddy_mangrove_roots");
    public static final Block f_220843_ = register("packed_mud");
    public static final Block f_220864_ = register("mud");
    public static final Block DIRT = register("dirt");
    public static final Block SAND = register("sand");

    static {
        // These are registered but get no field, so code reaches them only through the registry,
        // whereas Minecraft gives each block a field.
        register("oak_log");
        register("oak_leaves", LEAVES_PROPS);
        register("oak_planks");
        register("cobblestone");
    }

    /**
     * Every block here gets default properties, without the strength, sound or map colour each
     * Minecraft block has.
     */
    private static Block register(String name) {
        return register(name, BlockBehaviour.Properties.m_284310_());
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        Block block = new Block(properties);
        BuiltInRegistries.f_256975_.register(new ResourceLocation(name), block);
        return block;
    }
}
