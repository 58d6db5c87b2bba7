// Stand-in (stubs/): plays Forge's NetworkEvent.Context; handlers already run on the receiving side's
// main thread in the stand-in, so enqueued work runs at once.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Each message has exactly one handler in the stand-in, so nothing waits on this flag. */
        public void setPacketHandled(boolean handled) {
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}
