package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

/**
 * Stand-in for Minecraft's ServerLevel (host: Minecraft 1.20.1). Its terrain is flat and plain:
 * stone up to y 59, dirt to 62 and grass at {@link #GROUND}, air above, "plains" everywhere,
 * unless a block or a biome is set. Every chunk is loaded unless it is unloaded; forced chunks
 * stay loaded. Entities are found by UUID, id and box while their chunk is loaded.
 */
public class ServerLevel extends Level {
    /** The y of the top block of the plain terrain. */
    public static final int GROUND = 63;

    private final MinecraftServer server;
    private final DimensionDataStorage storage;
    private final WorldBorder border = new WorldBorder();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, String> biomes = new HashMap<>();
    private final Set<Long> unloaded = new HashSet<>();
    private final Set<Long> forced = new HashSet<>();

    public ServerLevel(MinecraftServer server, Map<String, CompoundTag> disk, long seed) {
        super(seed);
        this.server = server;
        this.storage = new DimensionDataStorage(disk);
    }

    /** getServer. */
    public MinecraftServer m_7654_() { return server; }
    @Override public Scoreboard m_6188_() { return server.getScoreboard(); }
    /** getDataStorage. */
    public DimensionDataStorage m_8895_() { return storage; }
    /** getWorldBorder. */
    public WorldBorder m_6857_() { return border; }

    /** One game tick passes. */
    public void tick() { gameTime++; }

    // ---- entities ----

    /** Adds an entity to this level. */
    public void addFreshEntity(Entity e) {
        e.setLevel(this);
        // A second entity with the same UUID replaces the first; the game refuses it.
        entities.put(e.m_20148_(), e);
    }

    private boolean present(Entity e) {
        return !e.m_213877_() && m_7232_(e.m_20183_().m_123341_() >> 4, e.m_20183_().m_123343_() >> 4);
    }

    /** getEntity by UUID: null when absent, removed or in an unloaded chunk. */
    public Entity m_8791_(UUID id) {
        Entity e = id == null ? null : entities.get(id);
        return e != null && present(e) ? e : null;
    }

    /** getEntity by network id. */
    public Entity m_6815_(int id) {
        for (Entity e : entities.values()) if (e.m_19879_() == id && present(e)) return e;
        return null;
    }

    /** getEntitiesOfClass: loaded entities of the class whose box meets {@code box}. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && present(e) && e.m_20191_().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    // ---- terrain ----

    /** getBlockState. */
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos.m_121878_());
        if (set != null) return set;
        int y = pos.m_123342_();
        if (y > GROUND) return Blocks.f_50016_.m_49966_();
        if (y == GROUND) return Blocks.f_50440_.m_49966_();
        return (y >= GROUND - 3 ? Blocks.f_50493_ : Blocks.f_50069_).m_49966_();
    }

    /** Places a block. */
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos.m_121878_(), state); }

    /** getFluidState. */
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** getHeight: the y above the column's highest non-air block. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; in the game MOTION_BLOCKING, for one, skips blocks
        // without collision that hold no fluid.
        int top = GROUND + 1;
        for (long key : blocks.keySet()) {
            BlockPos p = BlockPos.m_122022_(key);
            if (p.m_123341_() == x && p.m_123343_() == z) top = Math.max(top, p.m_123342_() + 1);
        }
        for (int y = top; y > -64; y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        }
        return -64;
    }

    /** getBiome: the biome set for the column, else plains. */
    public Holder<Biome> m_204166_(BlockPos pos) {
        String path = biomes.getOrDefault(column(pos.m_123341_(), pos.m_123343_()), "plains");
        return () -> Optional.of(new ResourceKey<>(new ResourceLocation("minecraft", path)));
    }

    public void setBiome(int x, int z, String path) { biomes.put(column(x, z), path); }

    /**
     * X goes high, z low; the game's ChunkPos keys are the reverse, so forced-chunk keys decode
     * swapped.
     */
    private static long column(int a, int b) { return (long) a << 32 | (b & 0xFFFFFFFFL); }

    // ---- chunks ----

    /** hasChunk: loaded, or held by a force. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        long key = column(chunkX, chunkZ);
        return forced.contains(key) || !unloaded.contains(key);
    }

    /** isPositionEntityTicking: the position's chunk is loaded. */
    public boolean m_143340_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** Loads or unloads a chunk, as players coming and going would. */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloaded.remove(column(chunkX, chunkZ));
        else unloaded.add(column(chunkX, chunkZ));
    }

    /** setChunkForced: true when the force changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        return add ? forced.add(column(chunkX, chunkZ)) : forced.remove(column(chunkX, chunkZ));
    }

    /** getForcedChunks: keys are chunk x in the high and chunk z in the low 32 bits. */
    public Set<Long> m_8902_() { return Set.copyOf(forced); }

    /** getMinBuildHeight: the lowest y of the world. */
    public int m_141937_() { return -64; }
}
