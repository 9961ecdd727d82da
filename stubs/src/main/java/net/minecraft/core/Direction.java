package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Minecraft's Direction (host: Minecraft 1.20.1). */
public enum Direction {
    /**
     * Only horizontal faces; the game's Direction also has UP and DOWN.
     */
    NORTH(0, -1), SOUTH(0, 1), WEST(-1, 0), EAST(1, 0);

    private final int stepX, stepZ;

    Direction(int stepX, int stepZ) {
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    /** getStepX. */
    public int m_122429_() { return stepX; }
    /** getStepZ. */
    public int m_122431_() { return stepZ; }

    /** Stand-in for Direction.Plane: the horizontal set. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
