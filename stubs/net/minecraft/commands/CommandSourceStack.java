// Stand-in (stubs/): plays Minecraft's CommandSourceStack for a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final Entity entity;
    private final ServerLevel level;
    private final int permission;

    public CommandSourceStack(Entity entity, ServerLevel level, int permission) {
        this.entity = entity;
        this.level = level;
        this.permission = permission;
    }

    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player, player.m_284548_(), player.permissionLevel);
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /**
     * The broadcastToOps flag is ignored here; in Minecraft, true also sends the message to online
     * operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        tell(message.get());
    }

    public void m_81352_(Component message) {
        tell(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    private void tell(Component message) {
        if (entity != null) {
            entity.m_213846_(message);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
