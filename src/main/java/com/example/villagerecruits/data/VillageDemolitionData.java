/*
 * Keeps the list of claim-demolition jobs in the overworld's saved data, whichever level is passed
 * to get. load rebuilds each Job from its compound and keeps only well-formed boxes; saving writes
 * every job back, including its progress cursor and center flag.
 */
package com.example.villagerecruits.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists claim-demolition jobs across restarts on the overworld data storage. A job is one claim's
 * block-clearing list:
 *
 * <ul>
 *   <li>{@code boxes} — the six-int building boxes to clear</li>
 *   <li>{@code boxIndex}/{@code colIndex} — the progress cursor, so a restart resumes where it left off</li>
 *   <li>{@code centerCleared} — the center area is done</li>
 * </ul>
 */
public class VillageDemolitionData extends SavedData {

    private static final String DATA_NAME = "villagerecruits_demolitions";

    /**
     * The center coordinates and faction stay fixed for the job's life; the cursor fields and
     * centerCleared change as work proceeds, and stall is neither saved nor loaded, so it is 0
     * after a restart.
     */
    public static class Job {
        public final int cx, cz;
        public final String factionId;
        public final List<int[]> boxes;
        public int boxIndex, colIndex;
        public int stall;
        public boolean centerCleared;

        public Job(int cx, int cz, String factionId, List<int[]> boxes) {
            this.cx = cx;
            this.cz = cz;
            this.factionId = factionId;
            this.boxes = boxes;
        }
    }

    /**
     * Callers change this list in place; saving writes all of its jobs.
     */
    public final List<Job> jobs = new ArrayList<>();

    public static VillageDemolitionData get(ServerLevel level) {
        // Resolving through the server's overworld means jobs from every dimension share this
        // single list.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                VillageDemolitionData::load,
                VillageDemolitionData::new,
                DATA_NAME
        );
    }

    public static VillageDemolitionData load(CompoundTag tag) {
        VillageDemolitionData data = new VillageDemolitionData();
        ListTag list = tag.m_128437_("Jobs", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            List<int[]> boxes = new ArrayList<>();
            ListTag bl = e.m_128437_("Boxes", 11);
            for (int j = 0; j < bl.size(); j++) {
                int[] arr = ((IntArrayTag) bl.get(j)).m_128648_();
                // Boxes that do not hold exactly six ints are dropped, so the loaded list can be
                // shorter than the saved one.
                if (arr.length == 6) boxes.add(arr);
            }
            // A job saved with a null faction comes back with "" rather than null, since saving
            // writes "" in its place.
            Job job = new Job(e.m_128451_("CX"), e.m_128451_("CZ"), e.m_128461_("Faction"), boxes);
            job.boxIndex = e.m_128451_("BoxIndex");
            job.colIndex = e.m_128451_("ColIndex");
            job.centerCleared = e.m_128471_("CenterCleared");
            data.jobs.add(job);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Job job : jobs) {
            CompoundTag e = new CompoundTag();
            e.m_128405_("CX", job.cx);
            e.m_128405_("CZ", job.cz);
            e.m_128359_("Faction", job.factionId == null ? "" : job.factionId);
            e.m_128405_("BoxIndex", job.boxIndex);
            e.m_128405_("ColIndex", job.colIndex);
            e.m_128379_("CenterCleared", job.centerCleared);
            ListTag bl = new ListTag();
            // Arrays are written as they are; the six-int check happens only when loading.
            for (int[] b : job.boxes) bl.add(new IntArrayTag(b));
            e.m_128365_("Boxes", bl);
            list.add(e);
        }
        tag.m_128365_("Jobs", list);
        return tag;
    }
}
