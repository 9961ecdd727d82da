package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's NetworkEvent (host: Forge 47). */
public class NetworkEvent {

    /** What a packet handler is told: server-bound, who sent it. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work on the main thread; the stand-in host has only that thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Runs at once, where Forge hands the work to the game thread.
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** The sending player; null for client-bound packets. */
        public ServerPlayer getSender() { return sender; }

        /** The loopback delivers every packet once, so nothing reads the mark. */
        public void setPacketHandled(boolean handled) {}
    }
}
