// Stand-in (stubs/): plays Minecraft's ServerChunkCache: chunks are read from disk or made through
// the generator's own steps (noise fill, surface, decoration), then ChunkEvent.Load is posted.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Path dir;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, Path dir) {
        this.level = level;
        this.generator = generator;
        this.randomState = new RandomState(level.m_7328_());
        this.dir = dir;
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }

    /**
     * The status argument is ignored here, so any loaded chunk comes back fully made, unlike
     * Minecraft, which returns a chunk brought to at least the requested status.
     */
    @Override
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk != null || !load) return chunk;
        chunk = new LevelChunk(new ChunkPos(x, z), level);
        // Each chunk gets its own NBT file here, unlike Minecraft, which groups 32 by 32 chunks
        // into one region file.
        Path file = dir.resolve("c." + x + "." + z + ".dat");
        boolean fresh = !Files.exists(file);
        if (fresh) {
            StructureManager structures = new StructureManager();
            generator.m_213974_(Runnable::run, new Blender(), randomState, structures, chunk).join();
            WorldGenRegion region = new WorldGenRegion(level, chunk);
            generator.m_214194_(region, structures, randomState, chunk);
            generator.m_213609_(region, chunk, structures);
        } else {
            read(chunk, file);
        }
        chunks.put(ChunkPos.asLong(x, z), chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, chunk, fresh));
        return chunk;
    }

    private static void read(LevelChunk chunk, Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            ListTag sections = NbtIo.m_128939_(in).m_128437_("sections", Tag.TAG_COMPOUND);
            for (int i = 0; i < sections.size(); i++) {
                CompoundTag tag = sections.m_128728_(i);
                LevelChunkSection section = chunk.m_7103_()[tag.m_128451_("index")];
                ListTag palette = tag.m_128437_("palette", Tag.TAG_STRING);
                int[] states = tag.m_128465_("states");
                for (int j = 0; j < states.length; j++) {
                    BlockState state = BuiltInRegistries.f_256975_.get(new ResourceLocation(palette.m_128778_(states[j]))).m_49966_();
                    section.m_62991_(j & 15, j >> 8, (j >> 4) & 15, state, false);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the chunks whose blocks changed after they were made; the rest regenerate alike. */
    public void save() throws IOException {
        Files.createDirectories(dir);
        for (LevelChunk chunk : chunks.values()) {
            if (!chunk.unsaved) continue;
            // Only block states are written here, while Minecraft's chunk data also holds
            // entities, block entities, biomes, heightmaps and light.
            ListTag sections = new ListTag();
            LevelChunkSection[] all = chunk.m_7103_();
            for (int i = 0; i < all.length; i++) {
                if (all[i].m_188008_()) continue;
                List<String> palette = new ArrayList<>();
                int[] states = new int[4096];
                for (int j = 0; j < 4096; j++) {
                    String name = BuiltInRegistries.f_256975_.getKey(all[i].getBlockState(j & 15, j >> 8, (j >> 4) & 15).m_60734_()).toString();
                    if (!palette.contains(name)) palette.add(name);
                    states[j] = palette.indexOf(name);
                }
                CompoundTag tag = new CompoundTag();
                tag.m_128405_("index", i);
                ListTag paletteTag = new ListTag();
                palette.forEach(name -> paletteTag.add(StringTag.m_129297_(name)));
                tag.m_128365_("palette", paletteTag);
                tag.m_128385_("states", states);
                sections.add(tag);
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("sections", sections);
            ChunkPos pos = chunk.m_7697_();
            try (OutputStream out = Files.newOutputStream(dir.resolve("c." + pos.f_45578_ + "." + pos.f_45579_ + ".dat"))) {
                NbtIo.m_128947_(root, out);
            }
            chunk.unsaved = false;
        }
    }
}
