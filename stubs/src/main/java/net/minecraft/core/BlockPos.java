package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos (host: Minecraft 1.20.1). */
public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing: the block holding a point (coordinates floored). */
    public static BlockPos m_274446_(Position p) {
        return new BlockPos((int) Math.floor(p.m_7096_()), (int) Math.floor(p.m_7098_()), (int) Math.floor(p.m_7094_()));
    }

    /** asLong: packs x and z in 26 bits each and y in 12, as the game does. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** of: unpacks {@link #m_121878_()}. */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** above. */
    public BlockPos m_7494_() { return new BlockPos(x, y + 1, z); }
    /** below. */
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }

    /** Stand-in for BlockPos.MutableBlockPos: a position whose y can be moved. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        /** setY. */
        public MutableBlockPos m_142448_(int y) {
            this.y = y;
            return this;
        }
    }
}
