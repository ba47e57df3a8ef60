package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The edges of the commit graph that are open while the layouter goes down the rows, each in its
 * slot (lane); a free slot holds null. A slot may be reserved for the next row, so that new edges
 * leave it free and the row lands in its group's position.
 */
final class EdgeTable {
    private final List<CommitRef> slots = new ArrayList<CommitRef>();
    @Nullable
    private Integer reserved;

    /** Starts the layout of the row; a reservation made for it is used up. */
    public void track(@NotNull GraphRow row) {
        this.reserved = null;
    }

    /**
     * The open edges by slot: with withGaps, free slots are null entries at their place; else only
     * the edges, in slot order.
     */
    @NotNull
    public List activeEdges(boolean withGaps) {
        final List result = new ArrayList();
        for (CommitRef edge : slots) {
            if (withGaps || edge != null) {
                result.add(edge);
            }
        }
        return result;
    }

    /** The open edge that leads to the row, or null. */
    @Nullable
    public CommitRef find(@NotNull RefNode target) {
        for (CommitRef edge : slots) {
            if (edge != null && edge.getRow() == target) {
                return edge;
            }
        }
        return null;
    }

    /** Closes the edge: its slot becomes free. */
    public void remove(@NotNull CommitRef edge) {
        final int slot = slots.indexOf(edge);
        if (slot >= 0) {
            slots.set(slot, null);
            trim();
        }
    }

    /**
     * Opens the edge in the given slot, or in the first free slot that is not reserved for null.
     */
    public void insert(@NotNull CommitRef edge, @Nullable Integer slot) {
        if (slot != null) {
            place(edge, slot);
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i) == null && !Integer.valueOf(i).equals(reserved)) {
                slots.set(i, edge);
                return;
            }
        }
        if (reserved != null && reserved == slots.size()) {
            slots.add(null);
        }
        slots.add(edge);
    }

    /** The slot of the open edge, or null where it is not open. */
    @Nullable
    public Integer slotOf(@NotNull CommitRef edge) {
        final int slot = slots.indexOf(edge);
        return slot >= 0 ? Integer.valueOf(slot) : null;
    }

    /**
     * Moves the open edge to the slot: into it where it is free, else before the edge there, which
     * moves the later edges one slot on.
     */
    public void assignSlot(@NotNull CommitRef edge, int slot) {
        final int from = slots.indexOf(edge);
        if (from < 0 || from == slot) {
            return;
        }
        slots.set(from, null);
        place(edge, slot);
        trim();
    }

    /**
     * Reserves the slot for the next row: an edge that holds it moves one slot on, with the edges
     * after it. Null reserves nothing.
     */
    public void skipTo(@Nullable Integer slot) {
        if (slot != null && slot < slots.size() && slots.get(slot) != null) {
            slots.add(slot, null);
        }
        reserved = slot;
    }

    /** The slot the next row goes to from now on; null where it takes any free one. */
    public void moveTo(@Nullable Integer slot) {
        reserved = slot;
    }

    /**
     * Lays the open edges through the gap between the row and the next one, each in its slot, and
     * makes them parts of both rows; an edge that starts at the row leaves it from the row's own
     * lane, and one that leads to the next row ends in it. The next row is null at the end of the graph.
     */
    public void bridge(@NotNull RefNode upper, @Nullable RefNode lower) {
        final GraphRow upperRow = (GraphRow)upper;
        final GraphRow lowerRow = (GraphRow)lower;
        for (int slot = 0; slot < slots.size(); slot++) {
            final CommitRef edge = slots.get(slot);
            if (edge == null) {
                continue;
            }
            edge.placeAt(upperRow, edge.getPeer() == upperRow ? upperRow.getHeight() : slot, VerticalAlignment.CENTER_BOTTOM);
            upperRow.addPart(edge);
            if (lowerRow != null) {
                edge.placeAt(lowerRow, slot, VerticalAlignment.CENTER_TOP);
                lowerRow.addPart(edge);
            }
        }
    }

    /** Ends the layout of the row: free slots at the end are dropped. */
    public void reset() {
        trim();
    }

    /**
     * The columns that rows below are to take: the slot of each open edge by the row it leads to,
     * and the reserved slot for the next row.
     */
    @NotNull
    public Map snapshot(@NotNull GraphRow current, @Nullable GraphRow next) {
        final Map columns = new HashMap();
        for (int slot = 0; slot < slots.size(); slot++) {
            final CommitRef edge = slots.get(slot);
            if (edge != null && edge.getRow() != current) {
                columns.put(edge.getRow(), slot);
            }
        }
        if (next != null && reserved != null && !columns.containsKey(next)) {
            columns.put(next, reserved);
        }
        return columns;
    }

    private void place(@NotNull CommitRef edge, int slot) {
        while (slots.size() < slot) {
            slots.add(null);
        }
        if (slot < slots.size() && slots.get(slot) == null) {
            slots.set(slot, edge);
        }
        else {
            slots.add(slot, edge);
        }
    }

    private void trim() {
        while (!slots.isEmpty() && slots.get(slots.size() - 1) == null) {
            slots.remove(slots.size() - 1);
        }
    }
}
