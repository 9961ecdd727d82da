package com.example.villagerecruits.contracts;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * One contract, on a village's board or held by a player.
 */
public class Contract {

    /** Stable id; the client echoes it back as a string. */
    public UUID id;
    /**
     * A null type still renders through generic texts. The load method never yields one, because
     * it drops unknown types.
     */
    public ContractType type;
    /** The faction whose village offers the contract. */
    public String factionId;
    /** Centre key of the offering village. */
    public long centerKey;
    /** The player holding the contract; null while it is on the board. */
    public UUID owner;
    /**
     * What the contract is about: the item id to deliver, the enemy faction id to raid, or ""
     * for the other types.
     */
    public String target = "";
    /** Count to reach. */
    public int goal;
    /** Count reached so far. */
    public int progress;
    public int rewardEmeralds;
    public int rewardRep;
    /** Game time by which an accepted contract must be done. */
    public long deadline;
    /** Game time at which the offer leaves the board. */
    public long offerExpiresAt;
    /** Ticks the holder has from acceptance to the deadline. */
    public long durationTicks;

    /** Short row title. */
    public String title() {
        // A null type falls back to generic text, so an incomplete contract still renders.
        if (type == null) return "Contract";
        return switch (type) {
            case DELIVERY -> "Supply run";
            case HUNT -> "Monster hunt";
            case DEFEND -> "Defend the village";
            case RAID -> "Raid";
        };
    }

    /** Full description; the level names the factions involved. */
    public String description(ServerLevel level) {
        String village = factionDisplay(level, factionId);
        if (type == null) return "A task for " + village + ".";
        return switch (type) {
            case DELIVERY -> "Bring " + goal + " " + itemName(target) + " to the people of " + village + ".";
            case HUNT -> "Slay " + goal + " monsters prowling around the village of " + village + ".";
            case DEFEND -> "Help " + village + " hold their village: slay " + goal + " of the attackers.";
            case RAID -> "Strike at " + factionDisplay(level, target) + " on behalf of " + village
                    + ": defeat " + goal + " of their soldiers.";
        };
    }

    /** What the progress counts, drawn next to progress/goal. */
    public String objectiveLabel() {
        if (type == null) return "Progress";
        return switch (type) {
            case DELIVERY -> itemName(target) + " delivered";
            case HUNT -> "Monsters slain";
            case DEFEND -> "Attackers slain";
            case RAID -> "Enemies defeated";
        };
    }

    /** True once the goal is reached. */
    public boolean isComplete() {
        // A goal of 0 or less counts as complete at once. Progress past the goal still counts as
        // complete.
        return progress >= goal;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Without an id, no Id key is written, and the load method then returns null for the tag.
        if (id != null) tag.m_128362_("Id", id);
        // The key, not the constant name, so renaming a constant keeps old saves readable.
        tag.m_128359_("Type", type == null ? "" : type.key());
        tag.m_128359_("Faction", factionId == null ? "" : factionId);
        tag.m_128356_("Center", centerKey);
        // An absent owner key reads back as null, i.e. still on the board.
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128359_("Target", target == null ? "" : target);
        tag.m_128405_("Goal", goal);
        tag.m_128405_("Progress", progress);
        tag.m_128405_("Emeralds", rewardEmeralds);
        tag.m_128405_("Rep", rewardRep);
        tag.m_128356_("Deadline", deadline);
        tag.m_128356_("OfferExpires", offerExpiresAt);
        tag.m_128356_("Duration", durationTicks);
        return tag;
    }

    /** The contract saved in {@code tag}, or null when it has no id or an unknown type. */
    public static Contract load(CompoundTag tag) {
        if (tag == null || !tag.m_128403_("Id")) return null;
        ContractType type = ContractType.byKey(tag.m_128461_("Type"));
        if (type == null) return null;
        // A missing key reads as 0 or "", so a tag saved without some field loads that field with
        // zero or empty.
        Contract c = new Contract();
        c.id = tag.m_128342_("Id");
        c.type = type;
        c.factionId = tag.m_128461_("Faction");
        c.centerKey = tag.m_128454_("Center");
        // A tag without Owner loads as an offer still on the board.
        c.owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        c.target = tag.m_128461_("Target");
        c.goal = tag.m_128451_("Goal");
        c.progress = tag.m_128451_("Progress");
        c.rewardEmeralds = tag.m_128451_("Emeralds");
        c.rewardRep = tag.m_128451_("Rep");
        c.deadline = tag.m_128454_("Deadline");
        c.offerExpiresAt = tag.m_128454_("OfferExpires");
        c.durationTicks = tag.m_128454_("Duration");
        return c;
    }

    /**
     * A faction's name for players: its Recruits display name, else the raw id, and "nobody" for
     * a null id. Never throws, because battle announcements call it from inside their own guard
     * and commands call it without one.
     */
    public static String factionDisplay(ServerLevel level, String factionId) {
        if (factionId == null) return "nobody";
        try {
            // The manager may still be null before Recruits has set it up.
            RecruitsFactionManager m = FactionEvents.recruitsFactionManager;
            RecruitsFaction f = m == null ? null : m.getFactionByStringID(factionId);
            String name = f == null ? null : f.getTeamDisplayName();
            // A blank display name falls back to the raw id.
            if (name != null && !name.isBlank()) return name;
        } catch (Throwable ignored) {
            // Recruits not ready or failing: the id is still a usable name.
        }
        return factionId;
    }

    /** "minecraft:oak_log" reads as "oak log". */
    private static String itemName(String itemId) {
        if (itemId == null || itemId.isBlank()) return "goods";
        // With no colon, indexOf gives -1 and the whole id is kept, so "oak_log" reads as "oak
        // log".
        int colon = itemId.indexOf(':');
        return itemId.substring(colon + 1).replace('_', ' ');
    }
}
