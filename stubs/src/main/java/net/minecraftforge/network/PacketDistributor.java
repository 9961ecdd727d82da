package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's PacketDistributor (host: Forge 47): where a client-bound packet goes. */
public class PacketDistributor<T> {
    /** One player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) { return new PacketTarget((ServerPlayer) target.get()); }

    /** A resolved destination. */
    public static class PacketTarget {
        private final ServerPlayer player;

        PacketTarget(ServerPlayer player) { this.player = player; }

        public ServerPlayer player() { return player; }
    }
}
