package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

/**
 * Stand-in for Minecraft's Entity (host: Minecraft 1.20.1, with Forge's persistent data). It has
 * an id, a UUID, a position in a level and a scoreboard team; it does not move or think.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    /**
     * Only a flag; Minecraft keeps a removal reason.
     */
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(Level level) { this.level = level; }

    /** getUUID. */
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /** getId: the network id. */
    public int m_19879_() { return id; }

    /** setPos. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX. */
    public double m_20185_() { return x; }
    /** getY. */
    public double m_20186_() { return y; }
    /** getZ. */
    public double m_20189_() { return z; }
    /** blockPosition. */
    public BlockPos m_20183_() { return BlockPos.m_274446_(new Vec3(x, y, z)); }
    /** getBoundingBox: 0.6 wide and 1.8 tall. */
    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }
    /** distanceToSqr. */
    public double m_20280_(Entity o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** level. */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }

    /** getScoreboardName: the UUID for entities, the name for players. */
    public String m_6302_() { return uuid.toString(); }
    /** getTeam: the scoreboard team of this entity's scoreboard name, or null. */
    public Team m_5647_() { return level == null ? null : level.m_6188_().m_83500_(m_6302_()); }

    /** isAlive. */
    public boolean m_6084_() { return !removed; }
    /** isRemoved. */
    public boolean m_213877_() { return removed; }
    /** discard. */
    public void m_146870_() { removed = true; }

    /** Forge's persistent data: kept with the entity. */
    public CompoundTag getPersistentData() { return persistentData; }

    private float yRot, xRot;

    /** getYRot: the heading in degrees. */
    public float m_146908_() { return yRot; }
    /** getXRot: the pitch in degrees. */
    public float m_146909_() { return xRot; }
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
