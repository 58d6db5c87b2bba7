/*
 * Sends a list of template names. encode writes the count as an int and then each string, and
 * decode reads that many strings back into a new list. handle passes the list to
 * TemplateLoader.updateTemplateNames on the receiving side's work queue.
 */
package com.syderio.network;

import com.syderio.team.template.TemplateLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class UpdateTemplateNamesPacket {

    private final List<String> names;

    public UpdateTemplateNamesPacket(List<String> names) {
        this.names = names;
    }

    public static void encode(UpdateTemplateNamesPacket pkt, FriendlyByteBuf buf) {
        // The count must come before the strings, because decode has no other way to know how many
        // to read.
        buf.writeInt(pkt.names.size());
        for (String name : pkt.names) buf.m_130070_(name);
    }

    public static UpdateTemplateNamesPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<String> names = new ArrayList<>(size);
        for (int i = 0; i < size; i++) names.add(buf.m_130277_());
        return new UpdateTemplateNamesPacket(names);
    }

    public static void handle(UpdateTemplateNamesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> TemplateLoader.updateTemplateNames(pkt.names));
        ctx.get().setPacketHandled(true);
    }
}
