// Stand-in (stubs/): plays Minecraft's client: local player, client level, screens, a task queue and
// frames whose drawing does nothing.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public HitResult f_91077_;
    public Screen f_91080_;
    /** Where the chat shows its lines; the host prints them. */
    public Consumer<Component> chat = message -> {};
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private MinecraftServer server;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Connects to the integrated server as one of its players; the previous screen closes. */
    public void joinAs(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        m_91152_(null);
        f_91077_ = null;
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player.m_36316_(), new ClientPacketListener(server, player));
        syncPlayer();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** The server side of the player this client plays as. */
    public ServerPlayer getServerPlayer() {
        return server.m_6846_().m_11259_(f_91074_.m_20148_());
    }

    /** Takes over the position and facing the server has for the player. */
    public void syncPlayer() {
        ServerPlayer player = getServerPlayer();
        Vec3 pos = player.m_20182_();
        f_91074_.moveTo(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.getYRot(), 0);
        f_91074_.permissionLevel = player.permissionLevel;
        f_91063_.m_109153_().setPosition(new Vec3(pos.f_82479_, pos.f_82480_ + 1.62, pos.f_82481_));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        runTasks();
        syncPlayer();
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        render();
    }

    /** One frame: the level's render stages, then the open screen. Nothing is drawn. */
    public void render() {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, new PoseStack()));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack()));
        if (f_91080_ != null) f_91080_.m_88315_(new GuiGraphics(), 0, 0, 0);
    }
}
