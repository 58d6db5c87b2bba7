// Stand-in (stubs/): plays Minecraft's PlayerList: offline-mode logins with position kept under playerdata/.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NumericTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final Path dir;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    /** Joins a player by name (offline-mode UUID) at their saved position or the world spawn. */
    public ServerPlayer login(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(level, new GameProfile(id, name));
        player.permissionLevel = permissionLevel;
        BlockPos spawn = level.m_220360_();
        player.moveTo(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        Path file = dir.resolve(id + ".dat");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                CompoundTag tag = NbtIo.m_128939_(in);
                // Pitch is not restored here and starts at 0, while Minecraft restores it.
                player.moveTo(number(tag, "x"), number(tag, "y"), number(tag, "z"), (float) number(tag, "yRot"), 0);
                if (tag.m_128441_("respawn")) {
                    CompoundTag r = tag.m_128469_("respawn");
                    // Here the respawn point is always put in the login level and marked forced,
                    // while Minecraft saves its dimension and forced flag.
                    player.m_9158_(level.m_46472_(), new BlockPos(r.m_128451_("x"), r.m_128451_("y"), r.m_128451_("z")), 0, true, false);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private static double number(CompoundTag tag, String key) {
        return ((NumericTag) tag.m_128423_(key)).getAsDouble();
    }

    public void save() throws IOException {
        Files.createDirectories(dir);
        for (ServerPlayer player : players) {
            // Only position, yaw and respawn point are stored here, while Minecraft's player files
            // also hold inventory, health, dimension and more.
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("x", DoubleTag.m_128500_(player.m_20182_().f_82479_));
            tag.m_128365_("y", DoubleTag.m_128500_(player.m_20182_().f_82480_));
            tag.m_128365_("z", DoubleTag.m_128500_(player.m_20182_().f_82481_));
            tag.m_128365_("yRot", DoubleTag.m_128500_(player.getYRot()));
            BlockPos respawn = player.m_8961_();
            if (respawn != null) {
                CompoundTag r = new CompoundTag();
                r.m_128405_("x", respawn.m_123341_());
                r.m_128405_("y", respawn.m_123342_());
                r.m_128405_("z", respawn.m_123343_());
                tag.m_128365_("respawn", r);
            }
            try (OutputStream out = Files.newOutputStream(dir.resolve(player.m_20148_() + ".dat"))) {
                NbtIo.m_128947_(tag, out);
            }
        }
    }
}
