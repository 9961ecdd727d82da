/*
 * Exercises the contract board kept at a noble villager of the village oak. Each test starts in
 * world, which places Ann beside the noble and makes her the client's player. Each test ends in
 * close, which restores the config values tests change. The server's upkeep posts offers to the
 * board, and offer finds them there; held places contracts straight into Ann's held list instead.
 * Actions reach the server either through screen buttons via press or as raw packets via act,
 * which returns the first chat reply so its wording and colour can be checked.
 */
package com.example.villagerecruits.contracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.fog.FogData;
import com.example.villagerecruits.network.C2SContractAction;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.entities.VillagerNobleEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The contract board at a noble: generation, the command, the screen, actions, shop, intel, kills. */
class ContractBoardTest {

    private static final Item OAK_LOG = ForgeRegistries.ITEMS.getValue(new ResourceLocation("oak_log"));

    private TestHost host;
    private ServerPlayer ann;
    private VillageFaction oak;
    private VillagerNobleEntity noble;

    @BeforeEach
    void world() {
        host = new TestHost();
        ann = host.player("Ann", 1, 1);
        oak = host.village("oak", 0, 0, null);
        // Stocked with everything but wood, so the one shortage is wood.
        for (ResourceFamily f : ResourceFamily.values()) oak.materials.put(f, f == ResourceFamily.WOOD ? 0 : 1000);
        for (String k : List.of("iron_ingot", "gold_ingot", "minecraft:diamond")) oak.oreCounts.put(k, 100);
        // The noble stands 1.5 blocks from Ann on each axis, within the 8 blocks the command
        // requires.
        noble = new VillagerNobleEntity(host.level);
        noble.m_6034_(2.5, TestHost.Y, 2.5);
        host.level.addFreshEntity(noble);
        // Ann becomes the client's player, so the packets and screens below act as her.
        host.client(ann);
    }

    @AfterEach
    void close() {
        // Config values are shared by all tests, so those a test changed are restored here before
        // the host closes.
        VRConfig.COMMON.CONTRACT_MAX_ACTIVE.set(3);
        VRConfig.COMMON.REP_SHOP_ENABLED.set(true);
        VRConfig.COMMON.FOG_SELL_INTEL_ENABLED.set(true);
        host.close();
    }

    private Zombie zombie(int x, int z) {
        Zombie zombie = new Zombie(host.level);
        // Centres the zombie in its block.
        zombie.m_6034_(x + 0.5, TestHost.Y, z + 0.5);
        host.level.addFreshEntity(zombie);
        return zombie;
    }

    private Contract offer(ContractType type) {
        // Returns the first offer of that type on oak's board and throws if there is none.
        return ContractData.board(oak.center.m_121878_()).stream().filter(c -> c.type == type).findFirst().orElseThrow();
    }

    /** Sends an action as Ann's client and returns the chat line it drew, or null. */
    private MutableComponent act(int action, Object id) {
        int before = ann.messages().size();
        VRNetwork.CHANNEL.sendToServer(new C2SContractAction(noble.m_19879_(), action, String.valueOf(id)));
        // Only the first new line is returned, even if the action drew more.
        return ann.messages().size() == before ? null : (MutableComponent) ann.messages().get(before);
    }

    private static void press(String label) {
        for (var c : Minecraft.m_91087_().f_91080_.children()) {
            // Only buttons with the f_93623_ flag set count, so a disabled button with the right
            // label fails the test.
            if (c instanceof Button b && b.getMessage().getString().equals(label) && b.f_93623_) {
                b.onPress();
                return;
            }
        }
        throw new AssertionError("no active button " + label);
    }

    private int count(Item item) {
        return ContractActions.count(ann.m_150109_(), item);
    }

    @Test
    void upkeepPostsOffersFromTheSituationExpiresThemAndFailsOverdueContracts() {
        // Elm, an enemy 60 blocks off, and three nearby zombies give the board a raid and a hunt
        // beside the wood delivery.
        host.village("elm", 60, 0, null);
        FactionEvents.recruitsDiplomacyManager.setRelation("oak", "elm", DiplomacyStatus.ENEMY);
        for (int i = 0; i < 3; i++) zombie(4 + i, 4);
        host.tick(400);
        List<Contract> board = ContractData.board(oak.center.m_121878_());
        // Three zombies make a hunt goal of 3, and the wood shortage asks for 16 oak logs.
        assertEquals(List.of("delivery minecraft:oak_log 16", "hunt  3", "raid elm 5"),
                board.stream().map(c -> c.type.key() + " " + c.target + " " + c.goal).toList());
        assertEquals(List.of(5, 5, 15), board.stream().map(c -> c.rewardEmeralds).toList());
        assertEquals(6, ContractData.pressure(oak.center.m_121878_()));

        Contract hunt = offer(ContractType.HUNT);
        assertTrue(ContractActions.accept(host.level, ann, NobleVillage.of(host.level, noble), hunt.id).ok());
        host.tick((int) ContractManager.OFFER_TICKS - ContractManager.UPKEEP_INTERVAL_TICKS);
        // The upkeep that drops the lapsed offers posts them afresh, as the needs remain.
        List<Contract> fresh = ContractData.board(oak.center.m_121878_());
        // Three fresh offers, none equal to the dropped ones.
        assertEquals(3, fresh.size());
        assertTrue(fresh.stream().noneMatch(c -> board.contains(c)));
        // One more upkeep finds Ann's hunt overdue. It leaves her held list and costs 10 standing,
        // booked as a failed contract.
        host.tick(ContractManager.UPKEEP_INTERVAL_TICKS);
        assertEquals(List.of(), ContractData.active(ann.m_20148_()));
        assertEquals(Integer.valueOf(-10), FactionReputation.ledgerFor(ann.m_20148_(), "oak").get(RepReason.CONTRACT_FAILED));
    }

    @Test
    void commandOpensTheNoblesBoardOnTheClientAndIsRefusedElsewhere() {
        // 200 ticks let the upkeep post the board before the command opens it.
        host.tick(200);
        // Success sends no chat line; the board opens on the client instead.
        assertEquals(List.of(), host.run(ann, "/vrcontracts"));
        GuiGraphics g = new GuiGraphics();
        Minecraft.m_91087_().f_91080_.m_88315_(g, 0, 0, 0);
        assertEquals("Village oak", g.texts().get(0));
        assertEquals("Standing 0 (Neutral)   Contracts 0/3", g.texts().get(1));
        assertTrue(g.texts().get(2).startsWith("Supply run  oak log delivered 0/16  5 emeralds, 20 standing"));

        CommandSourceStack console = host.server.createCommandSourceStack();
        host.server.runCommand(console, "/vrcontracts");
        assertEquals("Only a player can open a contract board.", console.messages().get(0).getString());
        // Bob at 12, 1 is 9.5 blocks from the noble on x alone, beyond the 8-block reach.
        assertEquals(List.of("No Noble Villager within 8 blocks."), host.run(host.player("Bob", 12, 1), "/vrcontracts"));
    }

    @Test
    void screenAcceptsDeliversCollectsAndAbandons() {
        zombie(4, 4);
        host.tick(200);
        host.run(ann, "/vrcontracts");
        // 20 oak logs, of which the delivery takes its 16 and leaves 4.
        ann.m_150109_().m_36054_(new ItemStack(OAK_LOG, 20));
        press("Accept");
        press("Deliver");
        assertEquals(4, count(OAK_LOG));
        // Collecting pays the 5 emeralds and 20 standing the offer promised.
        press("Collect");
        assertEquals(5, count(Items.f_42616_));
        assertEquals(20, FactionReputation.get(ann.m_20148_(), "oak"));

        // With the delivery done, the first Accept button now belongs to the hunt.
        press("Accept");
        assertEquals(ContractType.HUNT, ContractData.active(ann.m_20148_()).get(0).type);
        press("Abandon");
        assertEquals(List.of(), ContractData.active(ann.m_20148_()));
        // Abandoning takes back 10 of the 20 standing.
        assertEquals(10, FactionReputation.get(ann.m_20148_(), "oak"));
    }

    @Test
    void twelveRowsAreAllReachableByTheWheelAndNoneCoversTheFooter() {
        // Twelve held hunts with goals 1 to 12, so each row's text differs and the set below
        // counts rows.
        for (int goal = 1; goal <= 12; goal++) held(ContractType.HUNT, "").goal = goal;
        host.run(ann, "/vrcontracts");
        Screen screen = Minecraft.m_91087_().f_91080_;
        Set<String> seen = new HashSet<>();
        // Draws four times, scrolling the wheel one notch down after each draw.
        for (int turn = 0; turn < 4; turn++, screen.m_6050_(0, 0, -1)) {
            GuiGraphics g = new GuiGraphics();
            screen.m_88315_(g, 0, 0, 0);
            g.texts().stream().filter(t -> t.contains(" emeralds, ")).forEach(seen::add);
            List<Button> buttons = screen.children().stream().map(Button.class::cast).toList();
            // The footer's top edge is the highest button that is not a row's Abandon.
            int footer = buttons.stream().filter(b -> !b.getMessage().getString().equals("Abandon"))
                    .mapToInt(b -> b.y).min().orElseThrow();
            // No button straddles that edge: each lies wholly above it, or at or below it.
            assertTrue(buttons.stream().allMatch(b -> b.y >= footer || b.y + b.height <= footer));
        }
        assertEquals(12, seen.size());
    }

    @Test
    void collectingAndBuyingIntoAFullInventoryDropTheGoodsAtThePlayersFeet() {
        // Fills all 36 main inventory slots so nothing more fits.
        for (int i = 0; i < 36; i++) ann.m_150109_().m_6836_(i, new ItemStack(OAK_LOG, 64));
        Contract done = held(ContractType.HUNT, "");
        // Progress 2 meets held's goal of 2, so the contract can be collected.
        done.progress = 2;
        done.rewardEmeralds = 5;
        // 100 standing covers the iron sword's price of 50.
        FactionReputation.set(host.level, ann.m_20148_(), "oak", 100);
        act(C2SContractAction.ACTION_COLLECT, done.id);
        act(C2SContractAction.ACTION_BUY_GEAR, "iron_sword");
        // Both the reward and the purchase land as item entities within Ann's bounding box, in the
        // order granted.
        assertEquals(List.of("5 minecraft:emerald", "1 minecraft:iron_sword"), host.level
                .m_6443_(ItemEntity.class, ann.m_20191_(), e -> true).stream().map(e -> e.m_32055_().toString()).toList());
    }

    @Test
    void refusedActionsAnswerInRedAndChangeNothing() {
        host.village("elm", 60, 0, null);
        FactionEvents.recruitsDiplomacyManager.setRelation("oak", "elm", DiplomacyStatus.ENEMY);
        zombie(4, 4);
        host.tick(200);
        // Allows one active contract at most, so Ann's first acceptance fills her quota.
        VRConfig.COMMON.CONTRACT_MAX_ACTIVE.set(1);
        Contract delivery = offer(ContractType.DELIVERY);
        Contract hunt = offer(ContractType.HUNT);
        ServerPlayer bob = host.player("Bob", 2, 1);
        Contract raid = offer(ContractType.RAID);
        // A successful accept draws no chat line.
        assertTrue(act(C2SContractAction.ACTION_ACCEPT, delivery.id) == null);
        // Bob now holds the hunt, so Ann cannot abandon it.
        assertTrue(ContractActions.accept(host.level, bob, NobleVillage.of(host.level, noble), hunt.id).ok());

        // The refusals in order: the raid needs more standing than Ann's 0, a random id matches no
        // offer, the hunt is Bob's, Ann carries no oak logs, and the delivery is not complete.
        List<MutableComponent> refusals = List.of(
                act(C2SContractAction.ACTION_ACCEPT, raid.id),
                act(C2SContractAction.ACTION_ACCEPT, UUID.randomUUID()),
                act(C2SContractAction.ACTION_ABANDON, hunt.id),
                act(C2SContractAction.ACTION_DELIVER, delivery.id),
                act(C2SContractAction.ACTION_COLLECT, delivery.id));
        FactionReputation.set(host.level, ann.m_20148_(), "oak", 600);
        // At 600 standing the raid is open to her, but she already holds her one allowed contract.
        List<MutableComponent> more = List.of(act(C2SContractAction.ACTION_ACCEPT, raid.id));
        assertEquals(List.of("Your standing is too low for this contract.", "That offer is no longer on the board.",
                "You hold no such contract.", "You carry nothing this contract asks for.",
                "The contract is not complete yet.", "You hold as many contracts as you may (1)."),
                java.util.stream.Stream.concat(refusals.stream(), more.stream()).map(MutableComponent::getString).toList());
        assertTrue(java.util.stream.Stream.concat(refusals.stream(), more.stream()).allMatch(m -> m.color() == ChatFormatting.RED));

        // At x = 12 Ann is out of the noble's reach, and the abandon is dropped without a reply.
        ann.m_6034_(12, TestHost.Y, 1);
        assertEquals(null, act(C2SContractAction.ACTION_ABANDON, delivery.id));
        // Nothing the refusals touched has changed: holdings, standing and the raid offer are as
        // before.
        assertEquals(List.of(delivery), ContractData.active(ann.m_20148_()));
        assertEquals(List.of(hunt), ContractData.active(bob.m_20148_()));
        assertEquals(600, FactionReputation.get(ann.m_20148_(), "oak"));
        assertTrue(ContractData.board(oak.center.m_121878_()).contains(raid));
    }

    @Test
    void gearAndIntelTakeTheirPriceGiveTheirGoodsAndAreRefusedWhenDisabledPoorOrLocked() {
        // Elm, far off, gives the intel something beyond oak to reveal.
        host.village("elm", 500, 500, null);
        FactionReputation.set(host.level, ann.m_20148_(), "oak", 100);
        MutableComponent sword = act(C2SContractAction.ACTION_BUY_GEAR, "iron_sword");
        assertEquals(ChatFormatting.GREEN, sword.color());
        assertEquals(1, count(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword"))));
        // The sword cost 50 of Ann's 100 standing.
        assertEquals(50, FactionReputation.get(ann.m_20148_(), "oak"));
        assertEquals("Your standing is too low for Diamond Sword.", act(C2SContractAction.ACTION_BUY_GEAR, "diamond_sword").getString());
        FactionReputation.set(host.level, ann.m_20148_(), "oak", 40);
        // At 40 standing the 50-standing sword is refused, and the reply names its price.
        assertEquals("Iron Sword costs 50 standing.", act(C2SContractAction.ACTION_BUY_GEAR, "iron_sword").getString());
        assertEquals("Your standing is too low to buy intel.", act(C2SContractAction.ACTION_BUY_INTEL, "").getString());
        FactionReputation.set(host.level, ann.m_20148_(), "oak", 100);
        VRConfig.COMMON.REP_SHOP_ENABLED.set(false);
        // With the shop off, the purchase is refused in red and neither standing nor inventory
        // changes.
        assertEquals(ChatFormatting.RED, act(C2SContractAction.ACTION_BUY_GEAR, "iron_sword").color());
        assertEquals(100, FactionReputation.get(ann.m_20148_(), "oak"));
        assertEquals(1, count(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword"))));

        // Ann holds no emeralds yet against the price of 16.
        assertEquals("Intel costs 16 emeralds.", act(C2SContractAction.ACTION_BUY_INTEL, "").getString());
        ann.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 20));
        VRConfig.COMMON.FOG_SELL_INTEL_ENABLED.set(false);
        assertEquals(ChatFormatting.RED, act(C2SContractAction.ACTION_BUY_INTEL, "").color());
        VRConfig.COMMON.FOG_SELL_INTEL_ENABLED.set(true);
        // Two settlements, oak and elm, are revealed, and 16 of the 20 emeralds are spent, leaving
        // 4.
        assertEquals("You learn the lie of 2 settlements.", act(C2SContractAction.ACTION_BUY_INTEL, "").getString());
        assertEquals(4, count(Items.f_42616_));
        // Elm's centre now has a sighting recorded for Ann.
        assertNotNull(FogData.sighting(ann.m_20148_(), new net.minecraft.core.BlockPos(500, TestHost.Y, 500).m_121878_()));
    }

    @Test
    void standingListsOpinionsAndRepIsForOperatorsOnly() {
        assertEquals(List.of("No faction has an opinion of you yet."), host.run(ann, "/vrcontracts standing"));
        // Ann is not an operator yet, so the rep command changes nothing.
        host.run(ann, "/vrcontracts rep 150");
        assertEquals(0, FactionReputation.get(ann.m_20148_(), "oak"));

        host.server.m_6846_().op(ann.m_20148_());
        ServerPlayer bob = host.player("Bob", 40, 40);
        // With no faction named, the rep command sets Ann's standing with oak.
        assertEquals(List.of("Ann standing with oak = 150 (Friendly)"), host.run(ann, "/vrcontracts rep 150"));
        // Names elm and Bob explicitly; -10000 is accepted and shown as Hated.
        assertEquals(List.of("Bob standing with elm = -10000 (Hated)"), host.run(ann, "/vrcontracts rep -10000 at elm Bob"));
        // 10001 is refused, and Ann's elm standing stays 0.
        host.run(ann, "/vrcontracts rep 10001 at elm");
        assertEquals(0, FactionReputation.get(ann.m_20148_(), "elm"));
        host.tick(200);
        // Holding a contract adds its count to her oak line.
        ContractActions.accept(host.level, ann, NobleVillage.of(host.level, noble), offer(ContractType.DELIVERY).id);
        assertEquals(List.of("Your standing:", "  Village oak: 150 (Friendly)  (1 contract)",
                "      +150 from an operator's decree"), host.run(ann, "/vrcontracts standing"));
        assertEquals(-10000, FactionReputation.get(bob.m_20148_(), "elm"));
    }

    @Test
    void killsCountOnceTowardTheHeldContractsTheyServe() {
        VillageFaction elm = host.village("elm", 60, 0, null);
        Contract hunt = held(ContractType.HUNT, ""), defend = held(ContractType.DEFEND, ""), raid = held(ContractType.RAID, "elm");
        // A zombie Ann kills at 40, 40 counts for no contract, and neither does one at 5, 5 with
        // no killer.
        zombie(40, 40).die(new DamageSource(ann));
        zombie(5, 5).die(new DamageSource(null));
        RecruitEntity attacker = host.recruit(new RecruitEntity(host.level), elm, 30, 30);
        // An elm recruit killed by Ann counts toward the raid on elm, bringing it to 1.
        attacker.die(new DamageSource(ann));
        assertEquals(List.of(0, 0, 1), List.of(hunt.progress, defend.progress, raid.progress));
        zombie(5, 5).die(new DamageSource(ann));
        zombie(6, 5).die(new DamageSource(ann));
        RecruitEntity sent = host.recruit(new RecruitEntity(host.level), elm, 30, 30);
        // These tags mark the recruit as attacking chunk 0, 0, where oak's centre stands, so its
        // death counts for defend as well as raid.
        sent.getPersistentData().m_128379_("VR_Attacker", true);
        sent.getPersistentData().m_128405_("VR_AttackCX", 0);
        sent.getPersistentData().m_128405_("VR_AttackCZ", 0);
        sent.die(new DamageSource(ann));
        // The hunt already stands at its goal of 2, so this third kill leaves it there.
        zombie(7, 5).die(new DamageSource(ann));
        assertEquals(List.of(2, 1, 2), List.of(hunt.progress, defend.progress, raid.progress));
    }

    private Contract held(ContractType type, String target) {
        // Loads the level's contract store before the contract is added straight to Ann's held
        // list.
        ContractData.ensureLoaded(host.level);
        Contract c = new Contract();
        c.id = UUID.randomUUID();
        c.type = type;
        c.factionId = "oak";
        c.centerKey = oak.center.m_121878_();
        c.target = target;
        c.goal = 2;
        c.owner = ann.m_20148_();
        // A deadline that never arrives, so upkeep never fails this contract.
        c.deadline = Long.MAX_VALUE;
        ContractData.ACTIVE.computeIfAbsent(c.owner, k -> new java.util.ArrayList<>()).add(c);
        return c;
    }
}
