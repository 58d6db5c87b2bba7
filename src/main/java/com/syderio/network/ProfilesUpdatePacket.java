/*
 * Carries a set of player profiles, each as a UUID and a name, from server to client. There the
 * handler adds them to GameProfileCache on the main thread, as queued by enqueueWork.
 */
package com.syderio.network;

import com.mojang.authlib.GameProfile;
import com.syderio.team.GameProfileCache;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ProfilesUpdatePacket {

    private final Set<GameProfile> profiles;

    public ProfilesUpdatePacket(Set<GameProfile> profiles) {
        this.profiles = profiles;
    }

    public static void encode(ProfilesUpdatePacket pkt, FriendlyByteBuf buf) {
        // The count comes first so decode knows how many UUID and name pairs follow, read in the
        // order they are written. An empty set sends just 0.
        buf.writeInt(pkt.profiles.size());
        for (GameProfile p : pkt.profiles) {
            buf.m_130077_(p.getId());
            buf.m_130070_(p.getName());
        }
    }

    public static ProfilesUpdatePacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        Set<GameProfile> profiles = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            profiles.add(new GameProfile(buf.m_130259_(), buf.m_130277_()));
        }
        return new ProfilesUpdatePacket(profiles);
    }

    public static void handle(ProfilesUpdatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> GameProfileCache.addProfiles(pkt.profiles));
        ctx.get().setPacketHandled(true);
    }
}
