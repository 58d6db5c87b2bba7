// Stand-in (stubs/): plays Minecraft's ServerPlayer; system messages go to the server's chat sink.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    private BlockPos respawnPosition;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /** Within a level this goes through the connection's teleport, as in the game. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        level = target;
        f_8906_.m_9780_(x, y, z, yRot, xRot, Set.of());
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // Only the position is kept here, and the dimension, angle and forced flag are ignored.
        respawnPosition = pos;
    }

    @Override
    public void m_213846_(Component message) {
        // The message goes to the server's chat sink here, not to a client connection.
        m_284548_().m_7654_().chat.accept(this, message);
    }
}
