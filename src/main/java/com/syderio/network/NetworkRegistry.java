/*
 * Sets up the mod's single Forge network channel and binds each packet class to a numeric id, its
 * encoder, decoder and handler, and the one side allowed to receive it. register must run before
 * any packet is sent, since senders such as the template export handler go through CHANNEL. Client
 * and server must run the same registration so that each id maps to the same class on both ends.
 */
package com.syderio.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {

    /**
     * The client and server acceptance checks both require the version string reported by the
     * other side to equal this one. If the two sides hold different values, they refuse each
     * other's channel. Any other string also fails the check, including the markers Forge passes
     * when the other side lacks the channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Stays null until register assigns it, so sending through it earlier fails with a
     * NullPointerException.
     */
    public static SimpleChannel CHANNEL;

    public static void register(IEventBus modBus) {
        // The channel is identified by the namespaced id syderio:main. The supplier gives the
        // local version and the two predicates check the version reported by the remote side.
        CHANNEL = net.minecraftforge.network.NetworkRegistry.newSimpleChannel(
            new ResourceLocation("syderio", "main"),
            () -> PROTOCOL_VERSION,
            v -> PROTOCOL_VERSION.equals(v),
            v -> PROTOCOL_VERSION.equals(v)
        );

        // Ids are handed out by post-increment in registration order, starting at 0. The six
        // server-to-client messages get 0 to 5 and the fifteen client-to-server messages get 6 to
        // 20. Inserting, removing or reordering a registration shifts every later id, which breaks
        // pairing with a peer that registers in a different order.
        int id = 0;

        // ── S2C (Server → Client) ─────────────────────────────────────────────

        CHANNEL.registerMessage(id++,
            SkyblockDataUpdatePacket.class,
            SkyblockDataUpdatePacket::encode,
            SkyblockDataUpdatePacket::decode,
            SkyblockDataUpdatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Id 1. The encoder, decoder and handler are method references to the class's static
        // methods, and the Optional direction makes Forge accept the message only when it travels
        // from server to client.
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

        // Id 4. Nested classes of ClientNetworkHandler register exactly like top-level ones,
        // through their static encode, decode and handle methods.
        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.SendTemplatePacket.class,
            ClientNetworkHandler.SendTemplatePacket::encode,
            ClientNetworkHandler.SendTemplatePacket::decode,
            ClientNetworkHandler.SendTemplatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Id 5 is the chunked reply to ExportTemplatePacket. Its handler uses client-only classes
        // such as Minecraft, and the direction limits receipt to the client.
        CHANNEL.registerMessage(id++,
            ExportTemplateResponsePacket.class,
            ExportTemplateResponsePacket::encode,
            ExportTemplateResponsePacket::decode,
            ExportTemplateResponsePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ── C2S (Client → Server) ─────────────────────────────────────────────

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.CreateTeamPacket.class,
            ClientNetworkHandler.CreateTeamPacket::encode,
            ClientNetworkHandler.CreateTeamPacket::decode,
            ClientNetworkHandler.CreateTeamPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.TeleportToTeamPacket.class,
            ClientNetworkHandler.TeleportToTeamPacket::encode,
            ClientNetworkHandler.TeleportToTeamPacket::decode,
            ClientNetworkHandler.TeleportToTeamPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.LeaveTeamPacket.class,
            ClientNetworkHandler.LeaveTeamPacket::encode,
            ClientNetworkHandler.LeaveTeamPacket::decode,
            ClientNetworkHandler.LeaveTeamPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.AnswerInvitationPacket.class,
            ClientNetworkHandler.AnswerInvitationPacket::encode,
            ClientNetworkHandler.AnswerInvitationPacket::decode,
            ClientNetworkHandler.AnswerInvitationPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.RequestToJoinPacket.class,
            ClientNetworkHandler.RequestToJoinPacket::encode,
            ClientNetworkHandler.RequestToJoinPacket::decode,
            ClientNetworkHandler.RequestToJoinPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.ToggleStatePacket.class,
            ClientNetworkHandler.ToggleStatePacket::encode,
            ClientNetworkHandler.ToggleStatePacket::decode,
            ClientNetworkHandler.ToggleStatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.EditSpawnsPacket.class,
            ClientNetworkHandler.EditSpawnsPacket::encode,
            ClientNetworkHandler.EditSpawnsPacket::decode,
            ClientNetworkHandler.EditSpawnsPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.RemoveSpawnsPacket.class,
            ClientNetworkHandler.RemoveSpawnsPacket::encode,
            ClientNetworkHandler.RemoveSpawnsPacket::decode,
            ClientNetworkHandler.RemoveSpawnsPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.RenameTeamGuiPacket.class,
            ClientNetworkHandler.RenameTeamGuiPacket::encode,
            ClientNetworkHandler.RenameTeamGuiPacket::decode,
            ClientNetworkHandler.RenameTeamGuiPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.RelocateTeamBasePacket.class,
            ClientNetworkHandler.RelocateTeamBasePacket::encode,
            ClientNetworkHandler.RelocateTeamBasePacket::decode,
            ClientNetworkHandler.RelocateTeamBasePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.SetSpawnAtLeaderPacket.class,
            ClientNetworkHandler.SetSpawnAtLeaderPacket::encode,
            ClientNetworkHandler.SetSpawnAtLeaderPacket::decode,
            ClientNetworkHandler.SetSpawnAtLeaderPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.RequestDataUpdatePacket.class,
            ClientNetworkHandler.RequestDataUpdatePacket::encode,
            ClientNetworkHandler.RequestDataUpdatePacket::decode,
            ClientNetworkHandler.RequestDataUpdatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            ClientNetworkHandler.RequestTemplatePacket.class,
            ClientNetworkHandler.RequestTemplatePacket::encode,
            ClientNetworkHandler.RequestTemplatePacket::decode,
            ClientNetworkHandler.RequestTemplatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(id++,
            RequestOpenGuiPacket.class,
            RequestOpenGuiPacket::encode,
            RequestOpenGuiPacket::decode,
            RequestOpenGuiPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // Id 20, the last one, is the export request. Its server handler replies through CHANNEL
        // with ExportTemplateResponsePacket chunks, so both halves of the export exchange must
        // stay registered.
        CHANNEL.registerMessage(id++,
            ExportTemplatePacket.class,
            ExportTemplatePacket::encode,
            ExportTemplatePacket::decode,
            ExportTemplatePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
