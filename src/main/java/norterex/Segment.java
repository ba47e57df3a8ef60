/*
 * Base for one step of an edge path: a node, a lane and a vertical side that a PointLayout turns
 * into a point, with each subclass deciding how draw reaches that point and whether it counts as
 * curved.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class Segment {
    private final RefNode node;
    private final int lane;
    private final VerticalAlignment side;

    public abstract boolean isCurved();

    public Segment(@NotNull RefNode node, int lane, @NotNull VerticalAlignment side) {
        this.node = node;
        this.lane = lane;
        this.side = side;
    }

    public abstract void draw(PathRenderer renderer, PointLayout toc);

    @Override
    public String toString() {
        return node + " " + lane + " " + side;
    }

    public RefNode getNode() {
        return this.node;
    }

    public int getLane() {
        return this.lane;
    }

    public VerticalAlignment getSide() {
        return this.side;
    }
}
