package com.syderio.network;

import com.syderio.SydeRio;
import com.syderio.team.PermissionManager;
import com.syderio.team.WorldUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C2S packet: client requests the server to export a region to an NBT template file.
 *
 * <p>The server reads the blocks between pos1 and pos2
 * using {@link StructureTemplate#m_163802_}, serializes the result to NBT, and sends
 * it back in {@link ExportTemplateResponsePacket} chunks so the client can save the file
 * locally and reload the templates.
 */
public class ExportTemplatePacket {

    private final String templateName;
    private final BlockPos pos1;
    private final BlockPos pos2;
    @Nullable private final BlockPos spawnPos;

    public ExportTemplatePacket(String templateName, BlockPos pos1, BlockPos pos2,
            @Nullable BlockPos spawnPos) {
        this.templateName = templateName;
        this.pos1         = pos1;
        this.pos2         = pos2;
        this.spawnPos     = spawnPos;
    }

    public static void encode(ExportTemplatePacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.templateName);
        buf.m_130064_(pkt.pos1);
        buf.m_130064_(pkt.pos2);
        buf.writeBoolean(pkt.spawnPos != null);
        if (pkt.spawnPos != null) buf.m_130064_(pkt.spawnPos);
    }

    public static ExportTemplatePacket decode(FriendlyByteBuf buf) {
        return new ExportTemplatePacket(
                buf.m_130277_(),
                buf.m_130135_(),
                buf.m_130135_(),
                buf.readBoolean() ? buf.m_130135_() : null
        );
    }

    public static void handle(ExportTemplatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (WorldUtil.rejectIfNotSkyblock(player)) return;
            // Reading any region of the world is for operators only.
            if (!player.m_20310_(PermissionManager.Permission.OP_COMMANDS.minLevel())) return;

            ServerLevel level = player.m_284548_();
            String name = pkt.templateName.trim();
            if (name.isEmpty()) {
                player.m_213846_(Component.m_237115_("syderio.export.error.empty_name"));
                return;
            }

            // Normalize corners
            BlockPos p1 = pkt.pos1;
            BlockPos p2 = pkt.pos2;
            int minX0 = Math.min(p1.m_123341_(), p2.m_123341_());
            int maxX0 = Math.max(p1.m_123341_(), p2.m_123341_());
            int minY0 = Math.min(p1.m_123342_(), p2.m_123342_());
            int maxY0 = Math.max(p1.m_123342_(), p2.m_123342_());
            int minZ0 = Math.min(p1.m_123343_(), p2.m_123343_());
            int maxZ0 = Math.max(p1.m_123343_(), p2.m_123343_());

            // Shrink by 1 on each side so the corner blocks themselves are excluded
            // (a flat axis keeps a size of 1).
            int reducedMinX = minX0 == maxX0 ? minX0 : minX0 + 1;
            int reducedMinY = minY0 == maxY0 ? minY0 : minY0 + 1;
            int reducedMinZ = minZ0 == maxZ0 ? minZ0 : minZ0 + 1;
            int sizeX = minX0 == maxX0 ? 1 : maxX0 - minX0 - 1;
            int sizeY = minY0 == maxY0 ? 1 : maxY0 - minY0 - 1;
            int sizeZ = minZ0 == maxZ0 ? 1 : maxZ0 - minZ0 - 1;

            BlockPos reducedMin = new BlockPos(reducedMinX, reducedMinY, reducedMinZ);

            // Reject a selection where both corners are the same block, or one block apart on an
            // axis, which leaves nothing between them
            if (p1.equals(p2) || sizeX == 0 || sizeY == 0 || sizeZ == 0) {
                player.m_213846_(Component.m_237115_("syderio.export.error.too_small"));
                return;
            }

            // Size limit of 128 blocks per axis
            if (sizeX > 128 || sizeY > 128 || sizeZ > 128) {
                player.m_213846_(Component.m_237110_("syderio.export.error.too_large",
                        sizeX, sizeY, sizeZ));
                return;
            }

            // Compute relative spawn position (distance from reduced origin to spawn block)
            int relSpawnX, relSpawnY, relSpawnZ;
            if (pkt.spawnPos != null) {
                relSpawnX = pkt.spawnPos.m_123341_() - reducedMinX;
                relSpawnY = pkt.spawnPos.m_123342_() - reducedMinY;
                relSpawnZ = pkt.spawnPos.m_123343_() - reducedMinZ;
            } else {
                relSpawnX = sizeX / 2;
                relSpawnY = 1;
                relSpawnZ = sizeZ / 2;
            }

            // Capture structure from world starting at the reduced origin
            StructureTemplate template = new StructureTemplate();
            template.m_163802_(level, reducedMin, new Vec3i(sizeX, sizeY, sizeZ), true, null);
            CompoundTag nbt = template.m_74618_(new CompoundTag());

            // Serialize to raw NBT bytes
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                NbtIo.m_128947_(nbt, baos);
                byte[] data = baos.toByteArray();

                // Sent in chunks, as template syncing does, so a large region fits the packets
                List<byte[]> chunks = TemplateSyncManager.split(data);
                for (int i = 0; i < chunks.size(); i++) {
                    NetworkRegistry.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new ExportTemplateResponsePacket(name, chunks.get(i),
                                    sizeX, sizeY, sizeZ, relSpawnX, relSpawnY, relSpawnZ, i, chunks.size())
                    );
                }
                SydeRio.LOGGER.info("[ExportTemplate] Sending template '{}' ({} x {} x {}) to {}",
                        name, sizeX, sizeY, sizeZ, player.m_7755_().getString());
            } catch (IOException e) {
                player.m_213846_(Component.m_237115_("syderio.export.error.io"));
                SydeRio.LOGGER.error("[ExportTemplate] Failed to serialize template '{}'", name, e);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
