// Stand-in (stubs/): plays Minecraft's LocalPlayer; system messages go to the client's chat.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    @Override
    public void m_213846_(Component message) {
        Minecraft.m_91087_().chat.accept(message);
    }
}
