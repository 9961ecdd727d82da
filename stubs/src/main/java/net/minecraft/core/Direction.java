package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Minecraft's Direction (host: Minecraft 1.20.1). */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getStepX. */
    public int m_122429_() { return stepX; }
    /** getStepY. */
    public int m_122430_() { return stepY; }
    /** getStepZ. */
    public int m_122431_() { return stepZ; }

    /** Stand-in for Direction.Plane: the horizontal and vertical sets. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
