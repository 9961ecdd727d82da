/*
 * Carries a research command, an action plus a technology key, from client to server and applies
 * it to the sender's faction. handle turns away, with a chat reply, anyone VRQueries does not
 * treat as team leader and any sender whose faction has no data. Otherwise it dispatches to start,
 * cancel or toggle, which call TechManager or TechState and report the outcome. After every
 * dispatched action the sender gets a fresh snapshot from VRQueries.buildTech, even when an
 * unknown key meant nothing changed.
 */
package com.example.villagerecruits.network;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.technology.TechManager;
import com.example.villagerecruits.technology.TechState;
import com.example.villagerecruits.technology.Technology;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → server: a research action ("action + technology key") so one screen can drive
 * start / cancel / toggle. The server enforces the leader-only rule itself — the gate is
 * never trusted client-side.
 */
public class C2STechAction {

    /**
     * CANCEL ignores the key; START and TOGGLE look it up with Technology.byKey.
     */
    public enum Action { START, CANCEL, TOGGLE }

    private final Action action;
    private final String techKey;

    public C2STechAction(Action action, String techKey) {
        this.action = action;
        // A null key is stored as empty, so encode always has a string to write.
        this.techKey = techKey == null ? "" : techKey;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        buf.m_130070_(techKey);
    }

    public static C2STechAction decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        return new C2STechAction(action, buf.m_130277_());
    }

    public static void handle(C2STechAction msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Work runs on the server thread; the packet is marked handled outside the task.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            if (!VRQueries.isTeamLeader(sp)) {
                reply(sp, "Only the faction leader can manage research.");
                return;
            }
            ServerLevel level = sp.m_20194_().m_129783_();
            String factionId = VRQueries.viewerId(sp);
            VillageFaction faction = factionId == null ? null : VillageFactionManager.getFaction(factionId);
            if (faction == null) { reply(sp, "Your faction has no village data yet."); return; }

            switch (msg.action) {
                case START  -> start(level, sp, faction, msg.techKey);
                case CANCEL -> cancel(level, sp, faction);
                case TOGGLE -> toggle(level, sp, faction, msg.techKey);
            }
            // Sent after every dispatched action, so the screen shows what changed or confirms
            // that nothing did.
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildTech(level, factionId));
        });
        ctx.setPacketHandled(true);
    }

    private static void start(ServerLevel level, ServerPlayer sp, VillageFaction faction, String key) {
        Technology t = Technology.byKey(key);
        // An unknown key returns with no chat reply, though handle still sends the refreshed data.
        if (t == null) return;
        TechManager.StartResult r = TechManager.startResearch(level, faction, t);
        // Each StartResult outcome maps to its own chat line; only OK means research actually
        // began.
        switch (r) {
            case OK -> reply(sp, "Research started: " + t.display + ".");
            case BUSY -> reply(sp, "Your faction is already researching something.");
            case MAXED -> reply(sp, t.display + " is already fully researched.");
            case MISSING_PREREQ -> reply(sp, t.display + " still needs its prerequisites.");
            case CANNOT_AFFORD -> reply(sp, "Not enough materials to research " + t.display + ".");
            case DISABLED -> reply(sp, t.display + " is disabled on this server.");
            case INVALID -> reply(sp, "That research request was not valid.");
        }
    }

    private static void cancel(ServerLevel level, ServerPlayer sp, VillageFaction faction) {
        // cancelResearch gives back the technology it stopped, or null when none was running.
        Technology cancelled = TechManager.cancelResearch(level, faction);
        if (cancelled == null) reply(sp, "Nothing is being researched.");
        else reply(sp, "Cancelled " + cancelled.display + ". Materials refunded.");
    }

    private static void toggle(ServerLevel level, ServerPlayer sp, VillageFaction faction, String key) {
        Technology t = Technology.byKey(key);
        if (t == null) return;
        // Only researched technologies can be switched; others get a reply and no state change.
        if (!TechState.isResearched(faction, t)) {
            reply(sp, t.display + " has not been researched yet.");
            return;
        }
        // The new flag inverts the current one: a tech that is disabled now gives nowOff false and
        // is switched back ON.
        boolean nowOff = !TechState.isDisabledByOwner(faction, t);
        TechState.setDisabledByOwner(level, faction, t, nowOff);
        reply(sp, t.display + (nowOff ? " switched OFF." : " switched ON."));
    }

    /**
     * Replies carry an aqua "[Research]" prefix followed by gray text.
     */
    private static void reply(ServerPlayer sp, String text) {
        sp.m_213846_(Component.m_237113_("[Research] ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GRAY)));
    }
}
