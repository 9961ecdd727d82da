package com.example.villagerecruits;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.network.VRClientCache;
import com.mojang.authlib.GameProfile;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The host's part for the tests, on the stand-in: loads the mod as Forge would (its constructor,
 * then the event-bus subscriber classes by name), starts a server and builds small worlds.
 */
public final class TestHost implements AutoCloseable {
    /** The mod's @Mod.EventBusSubscriber classes, which the host registers by name. */
    public static final String[] SUBSCRIBERS = {
            "com.example.villagerecruits.faction.villagejoin",
            "com.example.villagerecruits.client.FactionScreenInjector",
            "com.example.villagerecruits.contracts.NobleContractEvents"};

    /** The y players and recruits stand at on the plain terrain. */
    public static final int Y = ServerLevel.GROUND + 1;

    public final FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
    public MinecraftServer server;
    public ServerLevel level;

    public TestHost() {
        // The bus, client fields and managers are static, so each host resets them before loading,
        // or one test leaks into the next.
        MinecraftForge.EVENT_BUS.clear();
        Minecraft.m_91087_().f_91074_ = null;
        Minecraft.m_91087_().f_91080_ = null;
        ClientManager.ownFaction = null;
        VRClientCache.clear();
        FactionEvents.recruitsFactionManager = new RecruitsFactionManager();
        FactionEvents.recruitsDiplomacyManager = new RecruitsDiplomacyManager();
        // The mod constructor runs before the subscriber classes are registered.
        new VillageRecruitsMod(context);
        try {
            for (String name : SUBSCRIBERS) MinecraftForge.EVENT_BUS.register(Class.forName(name));
        } catch (ClassNotFoundException e) {
            // A renamed or missing subscriber class fails the test at setup.
            throw new IllegalStateException(e);
        }
        // A fixed seed keeps every test world the same.
        server = new MinecraftServer(7L);
        server.start();
        level = server.m_129783_();
    }

    /** A player standing on the ground at x, z. */
    public ServerPlayer player(String name, int x, int z) {
        // The half block puts the player in the centre of the block.
        return server.join(name, x + 0.5, Y, z + 0.5);
    }

    /** A village faction: the Recruits faction and its team, and the mod's record, centred at x, z. */
    public VillageFaction village(String id, int x, int z, ServerPlayer leader) {
        // A null leader leaves the faction without a leader id.
        RecruitsFaction rf = new RecruitsFaction(id, "Village " + id, leader == null ? null : leader.m_20148_(), 20);
        FactionEvents.recruitsFactionManager.addFaction(rf);
        server.getScoreboard().addPlayerTeam(id);
        if (leader != null) join(leader, id);
        VillageFaction f = new VillageFaction(id, new BlockPos(x, Y, z));
        VillageFactionManager.register(f);
        // The save data is touched after registering so the new village is stored with the rest.
        VillageFactionSaveData.get(level).m_77762_();
        return f;
    }

    /** Puts a player in a faction (its member list and its team). */
    public void join(ServerPlayer p, String id) {
        FactionEvents.recruitsFactionManager.getFactionByStringID(id).addMember(p.m_20148_(), p.m_36316_().getName());
        server.getScoreboard().m_6546_(p.m_6302_(), server.getScoreboard().m_83489_(id));
    }

    /** A recruit of the faction, standing at x, z. */
    public <T extends AbstractRecruitEntity> T recruit(T r, VillageFaction f, int x, int z) {
        r.m_6034_(x + 0.5, Y, z + 0.5);
        level.addFreshEntity(r);
        server.getScoreboard().m_6546_(r.m_6302_(), server.getScoreboard().m_83489_(f.id));
        f.recruits.add(r.m_20148_());
        return r;
    }

    /** Makes the player the client's own player. */
    public LocalPlayer client(ServerPlayer p) {
        LocalPlayer local = new LocalPlayer(new GameProfile(p.m_20148_(), p.m_36316_().getName()));
        Minecraft.m_91087_().f_91074_ = local;
        return local;
    }

    /** Runs a command as the player and returns what the player was told by it. */
    public List<String> run(ServerPlayer p, String command) {
        // Only replies after this count are returned, so earlier messages are left out.
        int before = p.messages().size();
        server.runCommand(p.createCommandSourceStack(), command);
        return said(p).subList(before, p.messages().size());
    }

    /** Everything the player was told. */
    public static List<String> said(ServerPlayer p) {
        return p.messages().stream().map(Component::getString).toList();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Saves, stops and starts the world again. */
    public void restart() {
        // restart gives a new server, so the level has to be read again from it.
        server = server.restart();
        level = server.m_129783_();
    }

    @Override
    public void close() {
        // Stopping runs the mod's stop handlers, which is why tests use this in
        // try-with-resources.
        server.stop();
    }
}
