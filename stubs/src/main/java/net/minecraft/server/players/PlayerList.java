package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList (host: Minecraft 1.20.1): the online players and the ops. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() { return players; }

    public void add(ServerPlayer player) { players.add(player); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public void op(UUID id) { ops.add(id); }

    /**
     * The game's isOp and op take a GameProfile; here a UUID.
     */
    public boolean isOp(UUID id) { return ops.contains(id); }
}
