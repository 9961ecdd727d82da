package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for Minecraft's server (host: Minecraft 1.20.1): one overworld, its players, the
 * scoreboard and the command dispatcher. It posts the Forge events the game posts (commands,
 * started, stopped, ticks, chat). Saved data lives in a "disk" map instead of files, so
 * {@link #restart()} gives a new server that loads what this one saved.
 */
public class MinecraftServer {
    private final Map<String, CompoundTag> disk;
    private final long seed;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard;
    private CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(long seed) { this(new HashMap<>(), seed, new Scoreboard()); }

    /** The scoreboard is world data too: a restarted server keeps its teams. */
    private MinecraftServer(Map<String, CompoundTag> disk, long seed, Scoreboard scoreboard) {
        this.disk = disk;
        this.seed = seed;
        this.scoreboard = scoreboard;
        this.overworld = new ServerLevel(this, disk, seed);
    }

    /** overworld. */
    public ServerLevel m_129783_() { return overworld; }
    /** getPlayerList. */
    public PlayerList m_6846_() { return playerList; }

    public Scoreboard getScoreboard() { return scoreboard; }

    /** Builds the commands and announces the start, as the game does when a world opens. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Saves the world and announces the stop. */
    public void stop() {
        overworld.m_8895_().saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** Stops, then starts a new server on the same saved world. */
    public MinecraftServer restart() {
        stop();
        MinecraftServer next = new MinecraftServer(disk, seed, scoreboard);
        next.start();
        return next;
    }

    /** One server tick: the tick events around the levels' game time. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** A player joins the overworld at a position. */
    public ServerPlayer join(String name, double x, double y, double z) {
        // Default charset bytes; the game's offline UUID uses UTF-8, so non-ASCII names may
        // differ.
        ServerPlayer p = new ServerPlayer(this, overworld,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        p.m_6034_(x, y, z);
        overworld.addFreshEntity(p);
        playerList.add(p);
        return p;
    }

    /** The server console as a command source (permission level 4). */
    public CommandSourceStack createCommandSourceStack() {
        // Sits at 0, 0, 0; the game's console sits at the world spawn.
        return new CommandSourceStack(this, overworld, new Vec3(0, 0, 0), null, 4);
    }

    /** Runs a command line; a parse error goes back to the source as a failure. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** A player says something: the chat event, then the line to everyone. */
    public void chat(ServerPlayer player, String text) {
        MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, Component.m_237113_(text)));
        // The line goes out even if the chat event was cancelled; in the game a cancelled event
        // stops it.
        for (ServerPlayer p : playerList.m_11314_()) {
            p.m_213846_(Component.m_237113_("<" + player.m_36316_().getName() + "> " + text));
        }
    }
}
