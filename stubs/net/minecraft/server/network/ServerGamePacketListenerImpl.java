// Stand-in (stubs/): plays Minecraft's ServerGamePacketListenerImpl (a player's server-side connection).
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) {
        // The relative set is ignored here, so every coordinate is absolute.
        player.moveTo(x, y, z, yRot, xRot);
    }
}
