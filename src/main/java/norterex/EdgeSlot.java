/*
 * Holds one edge together with a slot index and a reversed flag; toString prints the index first,
 * then the edge.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EdgeSlot {
    private final CommitRef edge;
    /**
     * Boxed, so the index may be null, which toString prints as null.
     */
    private final Integer index;
    private final boolean reversed;

    public EdgeSlot(@NotNull CommitRef edge, Integer index, boolean reversed) {
        this.edge = edge;
        this.index = index;
        this.reversed = reversed;
    }

    @Override
    public String toString() {
        return index + " - " + edge.toString();
    }

    public Integer getIndex() {
        return this.index;
    }

    @NotNull
    public CommitRef getEdge() {
        return this.edge;
    }

    public boolean isReversed() {
        return this.reversed;
    }
}
