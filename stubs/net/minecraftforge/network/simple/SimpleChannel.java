// Stand-in (stubs/): plays Forge's SimpleChannel: each message is encoded into a FriendlyByteBuf,
// queued to the other side's main thread, decoded there and handed to its handler.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageType<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();
    private final List<MessageType<?>> byIndex = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        MessageType<M> message = new MessageType<>(index, encoder, decoder, handler, direction);
        byClass.put(type, message);
        while (byIndex.size() <= index) byIndex.add(null);
        byIndex.set(index, message);
    }

    /** From the client to the integrated server, as the local player. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Minecraft.m_91087_().getServerPlayer();
        FriendlyByteBuf buf = encode(message);
        // Delivery is a task on the integrated server's own thread rather than a network packet,
        // so the buffer never leaves the process.
        sender.m_20194_().execute(() -> receive(buf, NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /** From the server; only the player the client plays as has a client to receive it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft mc = Minecraft.m_91087_();
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = encode(message);
            mc.execute(() -> {
                // A message meant for any other player is silently dropped, since no client exists
                // for it here, while Forge sends it to that player's remote client.
                if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_())) {
                    receive(buf, NetworkDirection.PLAY_TO_CLIENT, null);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeVarInt(type.index());
        type.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        MessageType<M> type = (MessageType<M>) byIndex.get(buf.readVarInt());
        if (type.direction().isPresent() && type.direction().get() != direction) {
            throw new IllegalStateException("Message " + type.index() + " on " + name + " sent the wrong way: " + direction);
        }
        M message = type.decoder().apply(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Message " + type.index() + " left " + buf.readableBytes() + " bytes unread");
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(message, () -> context);
    }
}
