/*
 * Says the join phrase in chat to village factions through TestHost and checks what the player is
 * told and what changes. Ann joins first. The checks that follow confirm her membership,
 * scoreboard team, client faction, join time, saved permissions state, cleared hint and pruned
 * raid contracts. Each refusal reply is then reached by moving another player, or by removing the
 * faction manager, its faction or the village id, or by changing reputation or player count. A
 * last join said from a separate level is checked across a restart.
 */
package com.example.villagerecruits.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.contracts.Contract;
import com.example.villagerecruits.contracts.ContractData;
import com.example.villagerecruits.contracts.ContractType;
import com.example.villagerecruits.contracts.FactionReputation;
import com.example.villagerecruits.data.PlayerVillagePermissionsSaveData;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Enlisting with a village faction by saying the phrase in chat. */
class VillageJoinTest {
    /**
     * The plain phrase used for every refusal case; the padded, mixed-case form on the join line
     * shows that matching is loose.
     */
    private static final String ARMY = "I would like to join your army";

    /** What the player is told after saying {@code text}, chat lines left out. */
    private static String say(TestHost host, ServerPlayer p, String text) {
        // Counts the messages before chatting so that only this call's replies are taken. Lines
        // starting with < are dropped, and an empty string means the player was told nothing else.
        int before = p.messages().size();
        host.server.chat(p, text);
        return String.join("\n", TestHost.said(p).subList(before, p.messages().size()).stream()
                .filter(s -> !s.startsWith("<")).toList());
    }

    /**
     * Builds a RAID contract from owner to target and returns its saved tag, the form that
     * ContractData.Store.load reads under Active.
     */
    private static CompoundTag raid(UUID owner, String target) {
        Contract c = new Contract();
        c.id = UUID.randomUUID();
        c.type = ContractType.RAID;
        c.owner = owner;
        c.target = target;
        return c.save();
    }

    @Test
    void aFactionlessPlayerNearTheCentreJoinsAndEachRefusalHasItsReply() {
        try (TestHost host = new TestHost()) {
            host.village("village_oak", 0, 0, null);
            RecruitsFaction oak = FactionEvents.recruitsFactionManager.getFactionByStringID("village_oak");
            ServerPlayer ann = host.player("Ann", 3, 4);
            UUID id = ann.m_20148_();
            host.client(ann);
            // Ann is marked as hinted so that the join can be seen to remove the entry.
            VillageJoinHint.HINTED.add(id);
            // A raid against the village Ann joins goes; one against another faction stays.
            ListTag active = new ListTag();
            active.add(raid(id, "village_oak"));
            active.add(raid(id, "village_ash"));
            CompoundTag saved = new CompoundTag();
            saved.m_128365_("Active", active);
            // ContractData is readied for this level before the two raids are loaded into its
            // store.
            ContractData.ensureLoaded(host.level);
            ContractData.Store.load(saved);
            // Five ticks pass before the join, and the join time read back below is 5.
            host.tick(5);

            // A phrase ending in village instead of army is not the phrase, so nothing at all is
            // said back.
            assertEquals("", say(host, ann, "I would like to join your village"));
            // Leading and trailing spaces and letter case are ignored.
            assertEquals("You have joined the village faction!", say(host, ann, "  i would like to join YOUR ARMY "));
            assertTrue(oak.getMembers().containsKey(id));
            assertEquals(1, oak.getPlayers());
            assertEquals("village_oak", ann.m_5647_().m_5758_());
            assertSame(oak, ClientManager.ownFaction);
            assertEquals(5L, PlayerVillagePermissions.MEMBER_SINCE.get(id + "|village_oak"));
            assertTrue(PlayerVillagePermissionsSaveData.get(host.level).m_77764_());
            assertFalse(VillageJoinHint.HINTED.contains(id));
            // Only the raid on village_ash is left among Ann's active contracts.
            assertEquals(List.of("village_ash"), ContractData.active(id).stream().map(c -> c.target).toList());
            assertEquals("You are already part of a faction.", say(host, ann, "I would like to join your faction"));

            // Outside every claim and over 40 blocks from the nearest centre.
            assertEquals("No village faction found nearby.", say(host, host.player("Far", 60, 0), ARMY));
            // Near is close enough to find village_oak but not close enough to enlist.
            assertEquals("You must be closer to the village center to enlist.", say(host, host.player("Near", 20, 0), ARMY));
            ServerPlayer cal = host.player("Cal", 0, 5);
            // Setting the manager to null gives the not-initialized reply. A fresh, empty manager
            // then has no entry for village_oak, and adding oak back lets the later checks get
            // further.
            FactionEvents.recruitsFactionManager = null;
            assertEquals("Faction system not initialized.", say(host, cal, ARMY));
            FactionEvents.recruitsFactionManager = new RecruitsFactionManager();
            assertEquals("This village has no valid faction data.", say(host, cal, ARMY));
            FactionEvents.recruitsFactionManager.addFaction(oak);
            // At -1000 the player is refused with the grudge line; at -999 the reputation check
            // passes and the next refusal is reached.
            FactionReputation.set(host.level, cal.m_20148_(), "village_oak", -1000);
            assertEquals("§cThey remember what you did. They will not have you.", say(host, cal, ARMY));
            FactionReputation.set(host.level, cal.m_20148_(), "village_oak", -999);
            // With Ann already counted, addPlayer(19) makes village_oak refuse new members.
            oak.addPlayer(19);
            assertEquals("This faction cannot accept new members right now.", say(host, cal, ARMY));

            // The village's id is set to null after creation, which gives the no-owner reply.
            host.village("village_nameless", 500, 0, null).id = null;
            assertEquals("This village has no owner to enlist with.", say(host, host.player("Dan", 503, 0), ARMY));
            host.village("order", 1000, 0, null);
            // A village with no leader whose id is order refuses outsiders and names the id in its
            // reply.
            assertEquals("The Village order do not take outsiders into their ranks.", say(host, host.player("Eve", 1000, 3), ARMY));
            // A village created with Fred as its owner cannot be joined by the phrase.
            host.village("fred_land", 1500, 0, host.player("Fred", 1600, 0));
            assertEquals("Only village factions can be joined this way.", say(host, host.player("Gus", 1500, 3), ARMY));

            // A join said in another level keeps the memberships saved on the overworld, across a restart.
            host.village("village_yew", 2000, 0, null);
            ServerPlayer hal = host.player("Hal", 0, 0);
            // Hal is placed in a separately built ServerLevel at x 2000.5, z 3.5, next to
            // village_yew's centre, so his join is said outside the host's level.
            hal.m_8999_(new ServerLevel(host.server, new HashMap<>(), 7L), 2000.5, TestHost.Y, 3.5, 0f, 0f);
            say(host, hal, ARMY);
            host.restart();
            // Both Ann's and Hal's memberships read back, each keyed by the player id and the
            // faction id joined with |.
            assertEquals(Set.of(id + "|village_oak", hal.m_20148_() + "|village_yew"),
                    PlayerVillagePermissions.MEMBER_SINCE.keySet());
        }
    }
}
