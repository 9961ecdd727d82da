package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's CommandSourceStack (host: Minecraft 1.20.1): who runs a command, where,
 * and with which permission level. It keeps every message it is sent; a player source also
 * passes them on to the player, as the game does.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;
    private final int permission;
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, ServerPlayer player, int permission) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer getServer() { return server; }
    /** getLevel. */
    public ServerLevel m_81372_() { return level; }
    /** getPosition. */
    public Vec3 m_81371_() { return position; }
    /** getPlayer: null when the source is not a player. */
    public ServerPlayer m_230896_() { return player; }
    /** hasPermission. */
    public boolean m_6761_(int level) { return permission >= level; }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        tell(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /** sendSuccess. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }

    /**
     * Both kinds of message end here; sendSuccess ignores broadcastToOps, which in the game also
     * tells online operators.
     */
    private void tell(Component message) {
        messages.add(message);
        if (player != null) player.m_213846_(message);
    }

    /** Every message this source was sent. */
    public List<Component> messages() { return messages; }
}
