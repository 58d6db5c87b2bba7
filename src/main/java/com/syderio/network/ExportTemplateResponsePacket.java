package com.syderio.network;

import com.syderio.SydeRio;
import com.syderio.team.SkyPaths;
import com.syderio.team.template.TemplateLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet: server sends the serialized NBT data of the region to the client in
 * chunks; after the last one the client saves it as {@code <name>.nbt} in the
 * islands directory and reloads the templates via {@link TemplateLoader#updateTemplates()}.
 */
public class ExportTemplateResponsePacket {

    private final String templateName;
    private final byte[] nbtData;
    private final int sizeX, sizeY, sizeZ;
    private final int spawnX, spawnY, spawnZ;
    private final int chunkIndex, totalChunks;
    /** The chunks received so far of the template being exported, in order. */
    private static final ByteArrayOutputStream PENDING = new ByteArrayOutputStream();

    public ExportTemplateResponsePacket(String templateName, byte[] nbtData,
            int sizeX, int sizeY, int sizeZ,
            int spawnX, int spawnY, int spawnZ, int chunkIndex, int totalChunks) {
        this.templateName = templateName;
        this.nbtData      = nbtData;
        this.sizeX        = sizeX;
        this.sizeY        = sizeY;
        this.sizeZ        = sizeZ;
        this.spawnX       = spawnX;
        this.spawnY       = spawnY;
        this.spawnZ       = spawnZ;
        this.chunkIndex   = chunkIndex;
        this.totalChunks  = totalChunks;
    }

    public static void encode(ExportTemplateResponsePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.templateName);
        buf.m_130087_(pkt.nbtData);           // writeByteArray — VarInt length prefix
        buf.writeInt(pkt.sizeX);
        buf.writeInt(pkt.sizeY);
        buf.writeInt(pkt.sizeZ);
        buf.writeInt(pkt.spawnX);
        buf.writeInt(pkt.spawnY);
        buf.writeInt(pkt.spawnZ);
        buf.writeInt(pkt.chunkIndex);
        buf.writeInt(pkt.totalChunks);
    }

    public static ExportTemplateResponsePacket decode(FriendlyByteBuf buf) {
        return new ExportTemplateResponsePacket(
                buf.m_130277_(),
                buf.m_130101_(4_194_304), // 4 MB max NBT payload
                buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readInt(), buf.readInt(), buf.readInt(),
                buf.readInt(), buf.readInt()
        );
    }

    public static void handle(ExportTemplateResponsePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (pkt.chunkIndex == 0) PENDING.reset();
            PENDING.writeBytes(pkt.nbtData);
            if (pkt.chunkIndex < pkt.totalChunks - 1) return; // more chunks to come
            String safeName = pkt.templateName.trim().replaceAll("[^a-zA-Z0-9_\\-]", "_");
            if (safeName.isEmpty()) safeName = "exported_template";

            try {
                // Deserialize the raw NBT coming from the server
                CompoundTag templateNbt = NbtIo.m_128939_(new ByteArrayInputStream(PENDING.toByteArray()));

                // Wrap it in the template file format
                CompoundTag ctNbt = new CompoundTag();
                ctNbt.m_128365_("Template", templateNbt);
                ctNbt.m_128359_("Name", safeName);
                ctNbt.m_128359_("Desc", "");

                // Spawns list with the spawn position
                ListTag spawns = new ListTag();
                CompoundTag spawnTag = new CompoundTag();
                spawnTag.m_128405_("posX", pkt.spawnX);
                spawnTag.m_128405_("posY", pkt.spawnY);
                spawnTag.m_128405_("posZ", pkt.spawnZ);
                spawnTag.m_128359_("Direction", "SOUTH");
                spawns.add(spawnTag);
                ctNbt.m_128365_("Spawns", spawns);

                // Offsets and extras — keep neutral for an exported raw region
                CompoundTag offsetTag = new CompoundTag();
                offsetTag.m_128405_("posX", 0);
                offsetTag.m_128405_("posY", 0);
                offsetTag.m_128405_("posZ", 0);
                ctNbt.m_128365_("Offset", offsetTag);
                ctNbt.m_128405_("SurroundingMargin", 0);
                ctNbt.m_128365_("SurroundingBlocks", new ListTag());
                ctNbt.m_128379_("AllowPaletteSelection", false);

                // Save to <islands dir>/<name>.nbt
                Path outPath = SkyPaths.ISLANDS_DIR.resolve(safeName + ".nbt");
                Files.createDirectories(SkyPaths.ISLANDS_DIR);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                NbtIo.m_128947_(ctNbt, baos);
                Files.write(outPath, baos.toByteArray());

                // Reload the templates so the new one is picked up
                TemplateLoader.updateTemplates();

                // Notify the player
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237110_(
                            "syderio.export.success", safeName, outPath.toString()));
                }
                SydeRio.LOGGER.info("[ExportTemplate] Saved template '{}' to {}", safeName, outPath);

            } catch (IOException e) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.error.io"));
                }
                SydeRio.LOGGER.error("[ExportTemplate] Failed to save template '{}'", safeName, e);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
