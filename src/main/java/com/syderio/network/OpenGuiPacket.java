package com.syderio.network;

import com.syderio.client.gui.AllTeamsScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C, no payload: the server's answer to RequestOpenGuiPacket. The client opens the team list.
 */
public class OpenGuiPacket {

    public static void encode(OpenGuiPacket pkt, FriendlyByteBuf buf) {
    }

    public static OpenGuiPacket decode(FriendlyByteBuf buf) {
        return new OpenGuiPacket();
    }

    public static void handle(OpenGuiPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Client-side: replaces whatever screen is open with the team list. The method reference
        // is resolved only when the work runs, which is on the client.
        ctx.get().enqueueWork(AllTeamsScreen::open);
        ctx.get().setPacketHandled(true);
    }
}
