/*
 * Pushes island template files, those accepted by SkyPaths.NBT_OR_SNBT in SkyPaths.ISLANDS_DIR, to
 * players over NetworkRegistry.CHANNEL in pieces. onServerTick starts a full push to every online
 * player once per SYNC_INTERVAL_TICKS. syncToPlayer sends every file to one player, and
 * syncTemplateToPlayer sends one named file. Both paths end in sendFileToPlayer. That method reads
 * the bytes through a cache keyed by absolute path and checked against the file's modification
 * time. It then cuts them with split and sends one SendTemplatePacket per piece, carrying the
 * piece's index and the total count.
 */
package com.syderio.network;

import com.syderio.SydeRio;
import com.syderio.team.SkyPaths;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class TemplateSyncManager {

    /**
     * 512 KiB per chunk. A 1,200,000-byte file becomes three packets of 524288, 524288 and 151424
     * bytes.
     */
    static final int CHUNK_SIZE = 512 * 1024;

    /**
     * At the standard 20 ticks per second this is two hours.
     */
    public static final long SYNC_INTERVAL_TICKS = 144000L;
    /**
     * This is static and starts at 0, so the first push comes once the tick value read in
     * onServerTick reaches SYNC_INTERVAL_TICKS.
     */
    private static long lastSyncTick = 0L;
    private static final ConcurrentHashMap<String, CachedTemplate> templateCache = new ConcurrentHashMap<>();

    /**
     * The stored lastModified lets sendFileToPlayer reuse the bytes until the file's timestamp
     * changes.
     */
    private record CachedTemplate(byte[] data, long lastModified) {}

    public static void onServerTick(MinecraftServer server) {
        long currentTick = server.m_129783_().m_46467_();
        // The check compares a difference rather than using a modulo, so a missed exact tick still
        // triggers. With last 0 and current 144000 it fires and sets last to 144000.
        if (currentTick - lastSyncTick >= SYNC_INTERVAL_TICKS) {
            lastSyncTick = currentTick;
            syncToAllPlayers(server);
        }
    }

    public static void syncToAllPlayers(MinecraftServer server) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (players.isEmpty()) return;

        SydeRio.LOGGER.info("[TemplateSync] Syncing {} template(s) to {} player(s).",
                getTemplateFiles().size(), players.size());
        for (ServerPlayer player : players) {
            syncToPlayer(player);
        }
    }

    public static void syncToPlayer(ServerPlayer player) {
        for (File file : getTemplateFiles()) {
            sendFileToPlayer(player, file);
        }
    }

    public static void syncTemplateToPlayer(ServerPlayer player, String templateName) {
        if (templateName == null || templateName.isBlank()) {
            syncToPlayer(player);
            return;
        }

        // If the directory can't be listed, this returns quietly with no warning.
        File[] files = SkyPaths.ISLANDS_DIR.toFile().listFiles(f -> SkyPaths.NBT_OR_SNBT.test(f));
        if (files == null) return;

        String normalized = templateName.trim().toLowerCase();
        for (File file : files) {
            // The name without its last extension is compared with the trimmed, lowercased input,
            // or the full file name with the raw input. "Start" and "start.nbt" both pick
            // start.nbt, and only the first match in listing order is sent.
            String name = file.getName().replaceAll("\\.[^.]+$", "");
            if (name.equalsIgnoreCase(normalized) || file.getName().equalsIgnoreCase(templateName)) {
                sendFileToPlayer(player, file);
                return;
            }
        }
        SydeRio.LOGGER.warn("[TemplateSync] Template \"{}\" not found for {}.", templateName, player.m_7755_().getString());
    }

    private static void sendFileToPlayer(ServerPlayer player, File file) {
        try {
            long mod = file.lastModified();
            String cacheKey = file.getAbsolutePath();
            CachedTemplate cached = templateCache.get(cacheKey);
            byte[] data;
            // The cached bytes are reused only when the timestamps match exactly. Any change
            // forces a re-read, and a read failure drops into the catch below.
            if (cached != null && cached.lastModified == mod) {
                data = cached.data;
            } else {
                data = Files.readAllBytes(file.toPath());
                templateCache.put(cacheKey, new CachedTemplate(data, mod));
            }

            String templateName = file.getName().replaceAll("\\.[^.]+$", "");
            String fileName     = file.getName();
            List<byte[]> chunks = split(data);
            for (int i = 0; i < chunks.size(); i++) {
                // Each chunk goes out as its own packet to this player alone, tagged with index i
                // and chunks.size() so the pieces can be ordered.
                NetworkRegistry.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new ClientNetworkHandler.SendTemplatePacket(
                                templateName, fileName, chunks.get(i), i, chunks.size())
                );
            }
        } catch (IOException e) {
            SydeRio.LOGGER.error("[TemplateSync] Failed to read template file: {}", file.getName(), e);
        }
    }

    /**
     * Cuts data into CHUNK_SIZE pieces, the last one shorter. The floor of 1 means empty data still
     * gives one empty chunk, so the client gets a packet with totalChunks 1.
     */
    static List<byte[]> split(byte[] data) {
        // The division is done in double so that a partial last chunk rounds up.
        int totalChunks = Math.max(1, (int) Math.ceil((double) data.length / CHUNK_SIZE));
        List<byte[]> chunks = new ArrayList<>(totalChunks);
        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end   = Math.min(start + CHUNK_SIZE, data.length);
            byte[] chunk = new byte[end - start];
            System.arraycopy(data, start, chunk, 0, chunk.length);
            chunks.add(chunk);
        }
        return chunks;
    }

    private static List<File> getTemplateFiles() {
        List<File> result = new ArrayList<>();
        File[] files = SkyPaths.ISLANDS_DIR.toFile().listFiles(file -> SkyPaths.NBT_OR_SNBT.test(file));
        if (files != null) {
            for (File f : files) result.add(f);
        }
        return result;
    }
}
