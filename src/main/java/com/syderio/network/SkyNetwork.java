package com.syderio.network;

import com.mojang.authlib.GameProfile;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.template.TemplateLoader;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sends the server's team data, player names and template names to clients.
 */
public class SkyNetwork {
    private static final SkyNetwork INSTANCE = new SkyNetwork();

    public static SkyNetwork get() {
        return INSTANCE;
    }

    /** Sends the data (null: the data of the player's world) to that player. */
    public void updateData(ServerPlayer player, @Nullable SkyblockSavedData data) {
        SkyblockSavedData sent = data != null ? data : SkyblockSavedData.get(player.m_9236_());
        send(player, new SkyblockDataUpdatePacket(sent, player.m_20148_()));
    }

    /** Names of every online player and of every team member the data knows. */
    public void updateProfiles(MinecraftServer server, SkyblockSavedData data) {
        Set<GameProfile> profiles = new HashSet<>(data.getMemberProfiles());
        server.m_6846_().m_11314_().forEach(p -> profiles.add(p.m_36316_()));
        server.m_6846_().m_11314_().forEach(p -> send(p, new ProfilesUpdatePacket(profiles)));
    }

    public void updateTemplateNames(ServerPlayer player) {
        send(player, new UpdateTemplateNamesPacket(TemplateLoader.getTemplateNames()));
    }

    private static void send(ServerPlayer player, Object packet) {
        NetworkRegistry.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
