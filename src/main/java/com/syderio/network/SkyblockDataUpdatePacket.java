/*
 * Carries a SkyblockSavedData snapshot and a player UUID across the network. encode writes the
 * UUID, then the data saved into a fresh CompoundTag, and decode reads them back in that same
 * order. handle queues SkyblockSavedData.updateClient on the receiving side's work queue.
 */
package com.syderio.network;

import com.syderio.team.data.SkyblockSavedData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SkyblockDataUpdatePacket {

    private final SkyblockSavedData data;
    private final UUID playerId;

    public SkyblockDataUpdatePacket(SkyblockSavedData data, UUID playerId) {
        this.data = data;
        this.playerId = playerId;
    }

    public static void encode(SkyblockDataUpdatePacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerId);
        CompoundTag nbt = new CompoundTag();
        pkt.data.m_7176_(nbt);
        buf.m_130079_(nbt);
    }

    public static SkyblockDataUpdatePacket decode(FriendlyByteBuf buf) {
        UUID playerId = buf.m_130259_();
        CompoundTag nbt = buf.m_130260_();
        // A missing tag becomes an empty CompoundTag, so load always gets a non-null input.
        SkyblockSavedData data = SkyblockSavedData.load(nbt != null ? nbt : new CompoundTag());
        return new SkyblockDataUpdatePacket(data, playerId);
    }

    public static void handle(SkyblockDataUpdatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> SkyblockSavedData.updateClient(pkt.data));
        ctx.get().setPacketHandled(true);
    }
}
