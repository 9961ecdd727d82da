package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's ServerPlayer (host: Minecraft 1.20.1): keeps what it is told. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** serverLevel. */
    public ServerLevel m_284548_() { return (ServerLevel) level; }

    /** getServer. */
    public MinecraftServer m_20194_() { return server; }

    /** sendSystemMessage: kept in the order received. */
    public void m_213846_(Component message) { messages.add(message); }

    /** Every chat line this player was sent. */
    public List<Component> messages() { return messages; }

    /** teleportTo: moves the player, into another level if need be. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        setLevel(target);
        m_6034_(x, y, z);
        setRot(yRot, xRot);
    }

    /** A command source acting as this player (permission level 4 for an operator, else 0). */
    public CommandSourceStack createCommandSourceStack() {
        // Every op gets level 4; the game uses the op entry's own level.
        return new CommandSourceStack(server, m_284548_(), new Vec3(m_20185_(), m_20186_(), m_20189_()), this,
                server.m_6846_().isOp(m_20148_()) ? 4 : 0);
    }
}
