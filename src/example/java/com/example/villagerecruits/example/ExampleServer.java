package com.example.villagerecruits.example;

import com.example.villagerecruits.VillageRecruitsMod;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.entities.VillagerNobleEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The start: does the host's part for the mod on the stand-in, and no more. It loads the mod as
 * Forge would, starts a server on a small world (two enemy AI villages a few hundred blocks
 * apart with their recruits, a noble, and a factionless player near a village centre), then
 * reads the console: a line starting with "/" is the player's command, any other line the
 * player's chat. After each line the server runs one second, and what the player was told, and
 * any screen the mod opened on the player's client, is printed. End of input stops the server.
 */
public final class ExampleServer {
    /** The mod's @Mod.EventBusSubscriber classes, which the host registers by name. */
    private static final String[] SUBSCRIBERS = {
            "com.example.villagerecruits.faction.villagejoin",
            "com.example.villagerecruits.client.FactionScreenInjector",
            "com.example.villagerecruits.contracts.NobleContractEvents"};

    /**
     * Everything spawns one block above ServerLevel.GROUND, so it stands on the ground rather than
     * in it.
     */
    private static final int Y = ServerLevel.GROUND + 1;

    private ExampleServer() {}

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Runs the world on the given console until its input ends. */
    public static void run(BufferedReader in, PrintStream out) throws IOException, ClassNotFoundException {
        // Both managers must exist before any faction is added or any relation is set below.
        FactionEvents.recruitsFactionManager = new RecruitsFactionManager();
        FactionEvents.recruitsDiplomacyManager = new RecruitsDiplomacyManager();
        new VillageRecruitsMod(new FMLJavaModLoadingContext());
        // Class.forName throws on a wrong name, so the run stops before a world is built.
        for (String name : SUBSCRIBERS) MinecraftForge.EVENT_BUS.register(Class.forName(name));

        MinecraftServer server = new MinecraftServer(20261212L);
        server.start();
        ServerLevel level = server.m_129783_();

        // The centres are 320 blocks apart on x. Each claim is only 5 chunks (80 blocks) wide, so
        // the two claims cannot overlap.
        VillageFaction oakvale = village(server, "village_oakvale", "Oakvale", 0, 0);
        VillageFaction stonebrook = village(server, "village_stonebrook", "Stonebrook", 320, 0);
        // Set in both directions, so each village sees the other as an enemy.
        FactionEvents.recruitsDiplomacyManager.setRelation(oakvale.id, stonebrook.id, DiplomacyStatus.ENEMY);
        FactionEvents.recruitsDiplomacyManager.setRelation(stonebrook.id, oakvale.id, DiplomacyStatus.ENEMY);
        // Each village gets eight troops: even i a melee recruit, odd i a bowman, so four of each.
        for (int i = 0; i < 8; i++) {
            recruit(server, oakvale, i % 2 == 0 ? new RecruitEntity(level) : new BowmanEntity(level), i);
            recruit(server, stonebrook, i % 2 == 0 ? new RecruitEntity(level) : new BowmanEntity(level), i);
        }
        VillagerNobleEntity noble = new VillagerNobleEntity(level);
        noble.m_6034_(3.5, Y, 0.5);
        level.addFreshEntity(noble);
        // Joins the noble to the team village() created under Oakvale's id.
        server.getScoreboard().m_6546_(noble.m_6302_(), server.getScoreboard().m_83489_(oakvale.id));
        VillageFactionSaveData.get(level).m_77762_();

        // The player stands 3 blocks from the noble, inside Oakvale's claim, and joins no team.
        ServerPlayer player = server.join("Steve", 4.5, Y, 3.5);
        // The integrated client plays as the same player, so screens the mod opens show up here.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(player.m_36316_());
        // The world has been running for a while, as a saved one would have.
        for (int t = 0; t < 200; t++) server.tick();
        out.println("A player stands near Oakvale's centre, next to its noble. Type a /command or a chat line.");

        // Counts the messages already printed, so each input line prints only what is new.
        int seen = 0;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines run no ticks.
            if (line.isEmpty()) continue;
            if (line.startsWith("/")) server.runCommand(player.createCommandSourceStack(), line);
            else server.chat(player, line);
            // 20 ticks, one second at the game's 20 ticks per second.
            for (int t = 0; t < 20; t++) server.tick();
            for (; seen < player.messages().size(); seen++) out.println(player.messages().get(seen).getString());
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen != null) {
                // What an opened screen shows, then it is closed again for the next line.
                GuiGraphics g = new GuiGraphics();
                screen.m_88315_(g, 0, 0, 0f);
                out.println("[" + screen.getTitle().getString() + "] " + String.join(" | ", g.texts()));
                // Closing here prints each screen once, not again after every later line.
                Minecraft.m_91087_().m_91152_(null);
            }
        }
        server.stop();
    }

    /** A village AI faction as the host's Recruits and the mod's save would hold it. */
    private static VillageFaction village(MinecraftServer server, String id, String name, int x, int z) {
        // The Recruits faction and the scoreboard team share the id, so recruit() finds the team
        // by it.
        FactionEvents.recruitsFactionManager.addFaction(new RecruitsFaction(id, name, null, 20));
        server.getScoreboard().addPlayerTeam(id);
        VillageFaction f = new VillageFaction(id, new BlockPos(x, Y, z));
        // 400 of every resource family.
        for (ResourceFamily family : ResourceFamily.values()) f.materials.put(family, 400);
        f.oreCounts.put("iron_ingot", 40);
        f.centerVillagerLedger.put(VillageFaction.centerKey(f.center), 12);
        VillageFactionManager.register(f);
        return f;
    }

    private static void recruit(MinecraftServer server, VillageFaction f, AbstractRecruitEntity r, int i) {
        // Recruit i stands i blocks further east in one row. Recruit 0 is at centre x + 6.5 and
        // recruit 7 at centre x + 13.5.
        r.m_6034_(f.center.m_123341_() + 6.5 + i, Y, f.center.m_123343_() + 6.5);
        server.m_129783_().addFreshEntity(r);
        server.getScoreboard().m_6546_(r.m_6302_(), server.getScoreboard().m_83489_(f.id));
        // The faction tracks its recruits by UUID.
        f.recruits.add(r.m_20148_());
    }
}
