package com.syderio.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {

    private static final String PROTOCOL_VERSION = "1";
    public static SimpleChannel CHANNEL;

    public static void register(IEventBus modBus) {
        CHANNEL = net.minecraftforge.network.NetworkRegistry.newSimpleChannel(
            new ResourceLocation("syderio", "main"),
            () -> PROTOCOL_VERSION,
            v -> PROTOCOL_VERSION.equals(v),
            v -> PROTOCOL_VERSION.equals(v)
        );

        int id = 0;

        // ── S2C (Server → Client) ─────────────────────────────────────────────

        CHANNEL.registerMessage(id++,
            SkyblockDataUpdatePacket.class,
            SkyblockDataUpdatePacket::encode,
            SkyblockDataUpdatePacket::decode,
            SkyblockDataUpdatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
            ProfilesUpdatePacket.class,
            ProfilesUpdatePacket::encode,
            ProfilesUpdatePacket::decode,
            ProfilesUpdatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
            UpdateTemplateNamesPacket.class,
            UpdateTemplateNamesPacket::encode,
            UpdateTemplateNamesPacket::decode,
            UpdateTemplateNamesPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
            OpenGuiPacket.class,
            OpenGuiPacket::encode,
            OpenGuiPacket::decode,
            OpenGuiPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.SendTemplatePacket.class,
            com.syderio.network.ClientNetworkHandler.SendTemplatePacket::encode,
            com.syderio.network.ClientNetworkHandler.SendTemplatePacket::decode,
            com.syderio.network.ClientNetworkHandler.SendTemplatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id++,
            ExportTemplateResponsePacket.class,
            ExportTemplateResponsePacket::encode,
            ExportTemplateResponsePacket::decode,
            ExportTemplateResponsePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ── C2S (Client → Server) ─────────────────────────────────────────────

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.CreateTeamPacket.class,
            com.syderio.network.ClientNetworkHandler.CreateTeamPacket::encode,
            com.syderio.network.ClientNetworkHandler.CreateTeamPacket::decode,
            com.syderio.network.ClientNetworkHandler.CreateTeamPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.TeleportToTeamPacket.class,
            com.syderio.network.ClientNetworkHandler.TeleportToTeamPacket::encode,
            com.syderio.network.ClientNetworkHandler.TeleportToTeamPacket::decode,
            com.syderio.network.ClientNetworkHandler.TeleportToTeamPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.LeaveTeamPacket.class,
            com.syderio.network.ClientNetworkHandler.LeaveTeamPacket::encode,
            com.syderio.network.ClientNetworkHandler.LeaveTeamPacket::decode,
            com.syderio.network.ClientNetworkHandler.LeaveTeamPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.AnswerInvitationPacket.class,
            com.syderio.network.ClientNetworkHandler.AnswerInvitationPacket::encode,
            com.syderio.network.ClientNetworkHandler.AnswerInvitationPacket::decode,
            com.syderio.network.ClientNetworkHandler.AnswerInvitationPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.RequestToJoinPacket.class,
            com.syderio.network.ClientNetworkHandler.RequestToJoinPacket::encode,
            com.syderio.network.ClientNetworkHandler.RequestToJoinPacket::decode,
            com.syderio.network.ClientNetworkHandler.RequestToJoinPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.ToggleStatePacket.class,
            com.syderio.network.ClientNetworkHandler.ToggleStatePacket::encode,
            com.syderio.network.ClientNetworkHandler.ToggleStatePacket::decode,
            com.syderio.network.ClientNetworkHandler.ToggleStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.EditSpawnsPacket.class,
            com.syderio.network.ClientNetworkHandler.EditSpawnsPacket::encode,
            com.syderio.network.ClientNetworkHandler.EditSpawnsPacket::decode,
            com.syderio.network.ClientNetworkHandler.EditSpawnsPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.RemoveSpawnsPacket.class,
            com.syderio.network.ClientNetworkHandler.RemoveSpawnsPacket::encode,
            com.syderio.network.ClientNetworkHandler.RemoveSpawnsPacket::decode,
            com.syderio.network.ClientNetworkHandler.RemoveSpawnsPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.RenameTeamGuiPacket.class,
            com.syderio.network.ClientNetworkHandler.RenameTeamGuiPacket::encode,
            com.syderio.network.ClientNetworkHandler.RenameTeamGuiPacket::decode,
            com.syderio.network.ClientNetworkHandler.RenameTeamGuiPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.RelocateTeamBasePacket.class,
            com.syderio.network.ClientNetworkHandler.RelocateTeamBasePacket::encode,
            com.syderio.network.ClientNetworkHandler.RelocateTeamBasePacket::decode,
            com.syderio.network.ClientNetworkHandler.RelocateTeamBasePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.SetSpawnAtLeaderPacket.class,
            com.syderio.network.ClientNetworkHandler.SetSpawnAtLeaderPacket::encode,
            com.syderio.network.ClientNetworkHandler.SetSpawnAtLeaderPacket::decode,
            com.syderio.network.ClientNetworkHandler.SetSpawnAtLeaderPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.RequestDataUpdatePacket.class,
            com.syderio.network.ClientNetworkHandler.RequestDataUpdatePacket::encode,
            com.syderio.network.ClientNetworkHandler.RequestDataUpdatePacket::decode,
            com.syderio.network.ClientNetworkHandler.RequestDataUpdatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            com.syderio.network.ClientNetworkHandler.RequestTemplatePacket.class,
            com.syderio.network.ClientNetworkHandler.RequestTemplatePacket::encode,
            com.syderio.network.ClientNetworkHandler.RequestTemplatePacket::decode,
            com.syderio.network.ClientNetworkHandler.RequestTemplatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            RequestOpenGuiPacket.class,
            RequestOpenGuiPacket::encode,
            RequestOpenGuiPacket::decode,
            RequestOpenGuiPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ExportTemplatePacket.class,
            ExportTemplatePacket::encode,
            ExportTemplatePacket::decode,
            ExportTemplatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
