package com.syderio.network;

import com.syderio.team.WorldUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C2S, no payload: the player pressed the team list key. The server answers with fresh data and
 * then an OpenGuiPacket, so the list opens on current teams.
 */
public class RequestOpenGuiPacket {

    public static void encode(RequestOpenGuiPacket pkt, FriendlyByteBuf buf) {
    }

    public static RequestOpenGuiPacket decode(FriendlyByteBuf buf) {
        return new RequestOpenGuiPacket();
    }

    public static void handle(RequestOpenGuiPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return; // Should only be executed server-side
            if (WorldUtil.rejectIfNotSkyblock(player))
                return; // Reject if not in Skyblock dimension
            // Both go through the same channel in this order, so the data arrives first.
            SkyNetwork.get().updateData(player, null);
            NetworkRegistry.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenGuiPacket());
        });
        ctx.get().setPacketHandled(true);
    }
}
