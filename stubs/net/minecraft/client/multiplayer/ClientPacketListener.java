// Stand-in (stubs/): plays Minecraft's ClientPacketListener: the client's connection to the integrated server.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public Collection<UUID> m_105143_() {
        return server.m_6846_().m_11314_().stream().map(ServerPlayer::m_20148_).toList();
    }

    public PlayerInfo m_104949_(UUID id) {
        ServerPlayer online = server.m_6846_().m_11259_(id);
        return online == null ? null : new PlayerInfo(online.m_36316_());
    }

    /** A chat line: the server shows it to every player and never runs it as a command. */
    public void m_246175_(String message) {
        Component line = Component.m_237113_("<" + player.m_36316_().getName() + "> " + message);
        server.execute(() -> server.m_6846_().m_11314_().forEach(p -> p.m_213846_(line)));
    }

    /** A command typed after the slash (the slash itself is not sent). */
    public void m_246623_(String command) {
        server.execute(() -> server.getCommands().performCommand(CommandSourceStack.of(player), command));
    }
}
