/*
 * Collects the lane points of one graph edge and turns them into drawn segments. Layout code adds
 * points row by row through placeAt, anchorAt, attachTop, attachBottom and detachFrom, and each
 * point is tagged with a kind. getPosition, rankFrom and getEdgeStyle scan those points for a
 * single row, while draw sorts all points by height and picks a line point, curve or arrow for
 * each one. rebind moves the drawn ends, but getRow keeps returning the target row.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An edge of the commit graph, from an upper row down to the row it leads to, with the lane points
 * it passes in each row, its slot and its colour. A long edge may be cut: it then ends with a down
 * arrow and resumes further below with an up arrow.
 */
public final class CommitRef {
    /**
     * Point kinds: PLAIN joins the previous point, BREAK starts a new line, and the two arrow
     * kinds mark where the edge is cut.
     */
    private static final int PLAIN = 0;
    private static final int BREAK = 1;
    private static final int ARROW_UP = 2;
    private static final int ARROW_DOWN = 3;

    private final GraphRow row;
    private final boolean longEdge;
    /**
     * Holds LanePoint objects in the order they were added; getPosition and getEdgeStyle depend on
     * that order.
     */
    private final List points = new ArrayList();
    /**
     * peer and end are the drawn upper and lower rows; only rebind changes them, while row stays
     * the target.
     */
    private GraphRow peer;
    private GraphRow end;
    /**
     * Lane of the most recently added point; null until the first point is added.
     */
    private Integer slot;
    private ColorSlot color;

    public CommitRef(@NotNull GraphRow peer, @NotNull GraphRow row, boolean longEdge) {
        this.peer = peer;
        this.row = row;
        // Until rebind is called, the drawn lower end is the target row itself.
        this.end = row;
        this.longEdge = longEdge;
    }

    /** The row the edge leads to. */
    @NotNull
    public GraphRow getRow() {
        return this.row;
    }

    /** The node of the row the edge leads to. */
    public Object getNode() {
        return this.row.getValue();
    }

    /** The row the edge comes from. */
    @NotNull
    public GraphRow getPeer() {
        return this.peer;
    }

    /** The node at the upper end of the drawn edge. */
    public Object getTop() {
        return this.peer.getValue();
    }

    /** The node at the lower end of the drawn edge. */
    public Object getBottom() {
        return this.end.getValue();
    }

    @Nullable
    public Integer getSlot() {
        return this.slot;
    }

    @Nullable
    public ColorSlot getColor() {
        return this.color;
    }

    public void setColor(@Nullable ColorSlot color) {
        this.color = color;
    }

    /**
     * The edge is now drawn from the upper row down to the given lower row, while it still leads
     * to its own row.
     */
    public void rebind(@NotNull GraphRow upper, @NotNull GraphRow lower) {
        this.peer = upper;
        this.end = lower;
    }

    /** Adds a point of the line in the given lane of the row. */
    public void placeAt(@NotNull GraphRow at, int lane, @NotNull VerticalAlignment side) {
        addPoint(at, lane, side, PLAIN);
    }

    /** Adds the point where the line joins the given lane of the row, running on from there. */
    public void anchorAt(@NotNull GraphRow at, int lane, @NotNull VerticalAlignment side) {
        addPoint(at, lane, side, PLAIN);
    }

    /** Marks where a cut edge resumes with an up arrow. */
    public void attachTop(@NotNull GraphRow at, int lane, @NotNull VerticalAlignment side) {
        addPoint(at, lane, side, ARROW_UP);
    }

    /** Starts the line again below a cut, without joining it to the points above. */
    public void attachBottom(@NotNull GraphRow at, int lane, @NotNull VerticalAlignment side) {
        addPoint(at, lane, side, BREAK);
    }

    /** Ends the line here with a down arrow; the edge is cut below this point. */
    public void detachFrom(@NotNull GraphRow at, int lane, @NotNull VerticalAlignment side) {
        addPoint(at, lane, side, ARROW_DOWN);
    }

    /** The lane of the edge in the given row, or -1 when the edge has no point there. */
    public int getPosition(@NotNull GraphRow at) {
        // Later points override earlier ones, so when the row has two points the lane of the one
        // added last is returned.
        int lane = -1;
        for (Iterator iter = this.points.iterator(); iter.hasNext();) {
            LanePoint point = (LanePoint) iter.next();
            if (point.row == at) {
                lane = point.lane;
            }
        }
        return lane;
    }

    /** The rightmost lane that the edge takes in the given row. */
    public int rankFrom(@NotNull GraphRow at) {
        // Starts at zero, so a row with no points, or with only lane 0, gives 0; points in lanes 2
        // and 5 give 5.
        int rank = 0;
        for (Iterator iter = this.points.iterator(); iter.hasNext();) {
            LanePoint point = (LanePoint) iter.next();
            if (point.row == at) {
                rank = Math.max(rank, point.lane);
            }
        }
        return rank;
    }

    /** How the edge ends in the given row: with an arrow where it is cut, else as a line. */
    @NotNull
    public EdgeStyle getEdgeStyle(@NotNull GraphRow at) {
        // The first arrow for the row in insertion order decides; a row with no arrow point is
        // drawn as a plain line.
        for (Iterator iter = this.points.iterator(); iter.hasNext();) {
            LanePoint point = (LanePoint) iter.next();
            if (point.row == at && point.kind == ARROW_UP) {
                return EdgeStyle.ARROW_UP;
            }
            if (point.row == at && point.kind == ARROW_DOWN) {
                return EdgeStyle.ARROW_DOWN;
            }
        }
        return EdgeStyle.LINE;
    }

    /**
     * Draws the edge's path with the layout of the given row; points of other rows lie outside
     * the row and are clipped.
     */
    public void draw(@NotNull GraphRow at, @NotNull PointLayout layout, @NotNull PathBuilder builder) {
        // The route is started from the current upper row before any point is drawn.
        builder.drawRoute(this, Collections.singletonList(this.peer));
        List sorted = new ArrayList(this.points);
        // A stable sort from top to bottom keeps the order in which points at one place were added.
        Collections.sort(sorted, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return ObjectUtil.compare(((LanePoint) left).height(), ((LanePoint) right).height());
            }
        });
        LanePoint previous = null;
        for (Iterator iter = sorted.iterator(); iter.hasNext();) {
            LanePoint point = (LanePoint) iter.next();
            Segment segment;
            // Arrows are drawn as marks and never join the points next to them.
            if (point.kind == ARROW_UP || point.kind == ARROW_DOWN) {
                segment = new ArrowMark(point.row, point.lane, point.side, point.kind == ARROW_UP);
            } else if (previous == null || point.kind == BREAK) {
                segment = new LinePoint(point.row, point.lane, point.side);
            } else if (previous.lane != point.lane && previous.height() < point.height()) {
                segment = new CurveSegment(point.row, point.lane, point.side);
            } else {
                segment = new CurvePoint(point.row, point.lane, point.side);
            }
            segment.draw(builder, layout);
            // A down arrow ends the line so that the next point starts fresh; an up arrow leaves
            // previous unchanged, so the line goes on from the point before the arrow.
            if (point.kind == ARROW_DOWN) {
                previous = null;
            } else if (point.kind != ARROW_UP) {
                previous = point;
            }
        }
    }

    @Override
    public String toString() {
        return this.peer.getValue() + " -> " + this.row.getValue() + (this.longEdge ? " long" : "") + " " + this.slot;
    }

    private void addPoint(GraphRow at, int lane, VerticalAlignment side, int kind) {
        this.points.add(new LanePoint(at, lane, side, kind));
        // Every added point also moves the slot, so the slot ends as the lane of the last point
        // added, in whatever row.
        this.slot = lane;
    }

    /** One point of the edge: its row, lane, side and what it does to the line. */
    private static final class LanePoint {
        final GraphRow row;
        final int lane;
        final VerticalAlignment side;
        final int kind;

        LanePoint(GraphRow row, int lane, VerticalAlignment side, int kind) {
            this.row = row;
            this.lane = lane;
            this.side = side;
            this.kind = kind;
        }

        /** Rows are three steps high, so a row's top and bottom side fall between two rows. */
        int height() {
            // Example: getWidth 4 with side order 1 gives 4*3+1 = 13, and order 2 in the same row
            // gives 14, so draw places them top to bottom.
            return this.row.getWidth() * 3 + this.side.getOrder();
        }
    }
}
