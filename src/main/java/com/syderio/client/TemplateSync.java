/*
 * Reassembles template files that the server sends in numbered chunks, writes them into the
 * template server directory, and registers each one in ClientTemplateCache under its name.
 * receiveChunk gathers chunks per file name until enough distinct indices are present, then hands
 * an ordered copy to a daemon thread. That thread joins the bytes, writes the file and queues
 * loadTemplate on the client's executor. loadCachedTemplates runs the same loadTemplate on each
 * file already in the directory.
 */
package com.syderio.client;

import com.syderio.SydeRio;
import com.syderio.network.ClientNetworkHandler;
import com.syderio.team.SkyPaths;
import com.syderio.team.TemplateUtil;
import com.syderio.team.WorldUtil;
import com.syderio.team.template.ConfiguredTemplate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;

/**
 * 客户端接收服务器传来的 SendTemplatePacket 分块，
 * 重组字节数据，保存到 SkyPaths.TEMPLATE_SERVER_DIR，
 * 并加载为 ConfiguredTemplate 注册到 ClientTemplateCache。
 */
public class TemplateSync {

    /**
     * Keyed by file name, each inner map holds chunk bytes by chunk index; a repeated index
     * overwrites its earlier bytes, so the map size counts distinct indices.
     */
    private static final ConcurrentHashMap<String, Map<Integer, byte[]>> PENDING = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Integer> TOTAL_CHUNKS = new ConcurrentHashMap<>();

    public static void receiveChunk(ClientNetworkHandler.SendTemplatePacket pkt) {
        String key = pkt.fileName;
        PENDING.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(pkt.chunkIndex, pkt.chunk);
        TOTAL_CHUNKS.put(key, pkt.totalChunks);

        Map<Integer, byte[]> chunks = PENDING.get(key);
        int total = pkt.totalChunks;
        // The total comes from the packet just received. With total 3, indices 0, 2 and 1 arriving
        // in that order fire this branch only on the third packet.
        if (chunks.size() >= total) {
            // ---- 收齐所有分块 ----
            String name     = pkt.name;
            String fileName = pkt.fileName;
            // Filling the array by index restores the original order, whatever order the packets
            // arrived in.
            byte[][] orderedChunks = new byte[total][];
            for (int i = 0; i < total; i++) {
                orderedChunks[i] = chunks.get(i);
            }
            // Dropping both entries here means a later transfer under the same file name starts
            // from an empty set.
            PENDING.remove(key);
            TOTAL_CHUNKS.remove(key);

            // ---- 在后台线程上保存文件，再回到客户端主线程加载 ----
            Thread t = new Thread(() -> saveAndLoad(name, fileName, orderedChunks),
                    "template-sync-" + fileName);
            // As a daemon thread it does not keep the process alive on exit.
            t.setDaemon(true);
            t.start();
        }
    }

    /** 保存到磁盘 → 加载 ConfiguredTemplate → 加入 ClientTemplateCache */
    private static void saveAndLoad(String name, String fileName, byte[][] chunks) {
        try {
            // 重组完整字节数组
            int totalLen = 0;
            // Chunks of 4, 4 and 2 bytes give a 10-byte array, copied in at offsets 0, 4 and 8.
            for (byte[] c : chunks) totalLen += c.length;
            byte[] data = new byte[totalLen];
            int pos = 0;
            for (byte[] c : chunks) {
                System.arraycopy(c, 0, data, pos, c.length);
                pos += c.length;
            }

            // 写入 TEMPLATE_SERVER_DIR/<fileName>
            Path dir = SkyPaths.TEMPLATE_SERVER_DIR;
            Files.createDirectories(dir);
            Path dest = dir.resolve(fileName);
            // 拒绝指向目录之外的文件名
            if (!dest.normalize().startsWith(dir.normalize())) {
                SydeRio.LOGGER.error("[TemplateSync] Rejected template file name \"{}\".", fileName);
                return;
            }
            Files.write(dest, data);
            SydeRio.LOGGER.info("[TemplateSync] Saved template \"{}\" ({} bytes) to {}.",
                    fileName, data.length, dest);

            // 回到客户端主线程完成模板加载
            Minecraft.m_91087_().execute(() -> loadTemplate(name, fileName));

        } catch (IOException e) {
            SydeRio.LOGGER.error("[TemplateSync] Failed to save template \"{}\".", fileName, e);
        }
    }

    /** 读取 SNBT/NBT → 加入 ClientTemplateCache */
    private static void loadTemplate(String name, String fileName) {
        try {
            Path filePath = SkyPaths.TEMPLATE_SERVER_DIR.resolve(fileName);
            CompoundTag nbt = TemplateUtil.readTemplate(filePath);

            ConfiguredTemplate configured;
            // 判断是完整 config 还是裸 template
            if (nbt.m_128441_("Template")) {
                configured = ConfiguredTemplate.fromTag(nbt);
            } else {
                // 把裸 template 包装为 ConfiguredTemplate 再取
                configured = ConfiguredTemplate.fromTag(
                        wrapRawTemplate(name, nbt));
            }

            ClientTemplateCache.addTemplate(name, configured);
            Vec3i sz = configured.getTemplate().m_163801_();
            SydeRio.LOGGER.info("[TemplateSync] Loaded '{}' size={}x{}x{}",
                    name, sz.m_123341_(), sz.m_123342_(), sz.m_123343_());
        } catch (Exception e) {
            SydeRio.LOGGER.error("[TemplateSync] Failed to load template '{}': {}",
                    fileName, e.toString());
        }
    }

    /** 把裸 StructureTemplate NBT 包装成带 Config 结构的 CompoundTag */
    private static CompoundTag wrapRawTemplate(
            String name, CompoundTag templateNbt) {
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128365_("Template", templateNbt);
        wrapper.m_128359_("Name", name);
        wrapper.m_128359_("Desc", name);
        wrapper.m_128365_("Offset", WorldUtil.blockPosToTag(BlockPos.f_121853_));
        return wrapper;
    }

    /** 从缓存目录加载已收到的模板 */
    public static void loadCachedTemplates() {
        // listFiles returns null when the directory is missing or cannot be read; that case and an
        // empty listing both return early.
        File[] files = SkyPaths.TEMPLATE_SERVER_DIR
                .toFile()
                .listFiles(f -> SkyPaths.NBT_OR_SNBT.test(f));
        if (files == null || files.length == 0) return;

        for (File file : files) {
            String fileName = file.getName();
            // Only the last extension is stripped: "island.snbt" gives "island" and "a.b.nbt"
            // gives "a.b".
            String name = fileName.replaceAll("\\.[^.]+$", "");
            loadTemplate(name, fileName);
        }
        SydeRio.LOGGER.info("[TemplateSync] Loaded {} cached template(s) from templateserver.", files.length);
    }
}
