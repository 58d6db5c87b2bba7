// Stand-in (stubs/): plays Minecraft's (integrated) MinecraftServer: levels built from a world preset
// through the registered chunk-generator codecs, players, commands, ticks and a task queue.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

public class MinecraftServer extends BlockableEventLoop {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final String preset;
    private final long seed;
    /** Where system and chat messages to players go; the host prints them. */
    public BiConsumer<ServerPlayer, Component> chat = (player, message) -> {};

    /**
     * Opens the world in worldDir, or creates it from the world preset (e.g. "syderio:sky_islands")
     * with the seed. An existing world keeps its own seed, preset and time.
     */
    public MinecraftServer(Path worldDir, String preset, long seed) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this, worldDir.resolve("playerdata"));
        long time = 0;
        Path levelDat = worldDir.resolve("level.dat");
        if (Files.exists(levelDat)) {
            try (InputStream in = Files.newInputStream(levelDat)) {
                CompoundTag tag = NbtIo.m_128939_(in);
                seed = tag.m_128454_("seed");
                preset = tag.m_128461_("preset");
                time = tag.m_128454_("time");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ResourceLocation id = new ResourceLocation(preset);
        JsonObject dimensions = readJson("data/" + id.getNamespace() + "/worldgen/world_preset/" + id.getPath() + ".json")
                .getAsJsonObject().getAsJsonObject("dimensions");
        for (Map.Entry<String, JsonElement> dim : dimensions.entrySet()) {
            ChunkGenerator generator = ChunkGenerator.CODEC.parse(JsonOps.INSTANCE, dim.getValue().getAsJsonObject().get("generator"))
                    .getOrThrow(false, error -> {});
            ResourceKey<Level> key = Level.dimension(new ResourceLocation(dim.getKey()));
            ServerLevel level = new ServerLevel(this, key, generator, seed, worldDir.resolve(key.m_135782_().getPath()));
            level.setGameTime(time);
            levels.put(key, level);
        }
        this.preset = preset;
        this.seed = seed;
    }

    public static JsonElement readJson(String resource) {
        try (InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalArgumentException("Missing resource " + resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers the commands, then loads each level, as the game does when a world opens. */
    public void start() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        levels.values().forEach(level -> MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level)));
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        // Gives the first dimension in the preset's order, whatever its key, while Minecraft looks
        // up the overworld key; with no dimensions it throws NoSuchElementException.
        return levels.values().iterator().next();
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public Commands getCommands() {
        return commands;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tick);
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void save() throws IOException {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
            level.m_7726_().save();
        }
        playerList.save();
        // Seed, preset and time sit at the root of level.dat, unlike Minecraft's, whose world data
        // lies under a Data compound.
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("seed", seed);
        tag.m_128359_("preset", preset);
        tag.m_128356_("time", m_129783_().m_46467_());
        Files.createDirectories(worldDir);
        try (OutputStream out = Files.newOutputStream(worldDir.resolve("level.dat"))) {
            NbtIo.m_128947_(tag, out);
        }
    }
}
