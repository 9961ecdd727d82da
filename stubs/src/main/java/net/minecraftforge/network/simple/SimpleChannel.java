package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for Forge's SimpleChannel (host: Forge 47): a loopback between the one client
 * ({@link Minecraft}) and the integrated server. Every packet is encoded into a
 * {@link FriendlyByteBuf} and decoded again before its handler runs; a client-bound packet
 * reaches the client only when it is addressed to the client's player.
 */
public class SimpleChannel {
    /** One registered message type. */
    public record MessageType<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                 BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, MessageType<?>> types = new LinkedHashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        // The id and direction are ignored, so messages are keyed only by class, where Forge keys
        // them by that id.
        types.put(type, new MessageType<>(encoder, decoder, handler));
    }

    /** The registered message types, by class. */
    public Map<Class<?>, MessageType<?>> messageTypes() { return types; }

    /** Client to server, as the client's player. */
    public void sendToServer(Object msg) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (server == null || local == null) return;
        ServerPlayer sender = server.m_6846_().getPlayer(local.m_20148_());
        if (sender != null) deliver(msg, new NetworkEvent.Context(sender));
    }

    /** Server to a player's client. */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null && target.player() != null && local.m_20148_().equals(target.player().m_20148_())) {
            deliver(msg, new NetworkEvent.Context(null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, NetworkEvent.Context context) {
        MessageType<M> type = (MessageType<M>) types.get(msg.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        type.encoder().accept(msg, buf);
        type.handler().accept(type.decoder().apply(buf), () -> context);
    }
}
