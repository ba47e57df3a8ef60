/*
 * Lays out graph rows incrementally: layoutNodes numbers the newly added lines, then walks them
 * top to bottom, giving each row a column, opening edges to its children in the shared EdgeTable,
 * placing them in slots ordered by group rank, and taking edge colors from the ColorPool. Edges to
 * children out of reach are parked in a row-number index until three rows later, then registered
 * under their own row in a second index, where lookahead rows re-attach or relink them. The column
 * map is replaced by the table's snapshot after every row, so each row reads the previous row's
 * result. Finally each processed row's depth is raised to the deepest rank among its parts.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphLayouter implements RefNodeFactory {
    private final EdgeTable elementAccessor;
    private final ColorPool pathScanner;
    private final GraphAccess graphAccess;
    /**
     * Edges parked by row number, a row's getWidth plus three, until releasePending reaches that
     * row.
     */
    private final UserIndex path;
    /**
     * Released edges keyed by their own row; unlinkStale and relinkEdges read them when that row
     * is four or three rows ahead.
     */
    private final UserIndex edges;
    private final LayoutOptions layoutOptions;
    private final LayoutConfig colorSupplier;
    /**
     * Column per row from the previous row's snapshot; read by assignIndex and relinkEdges, then
     * replaced at the end of each row.
     */
    private Map<RefNode, Integer> columns;

    public GraphLayouter(@NotNull GraphAccess graphAccess, @NotNull LayoutOptions layoutOptions, @NotNull LayoutConfig colorSupplier) {
        this.path = UserIndex.create();
        this.edges = UserIndex.create();
        columns = new HashMap();
        this.layoutOptions = layoutOptions;
        this.colorSupplier = colorSupplier;
        this.elementAccessor = new EdgeTable();
        this.pathScanner = layoutOptions.getColorPool();
        this.graphAccess = graphAccess;
    }

    /**
     * Wraps a graph object in a fresh GraphRow; this layouter passes itself as the factory to
     * graphAccess.rowFor.
     */
    @Override
    public GraphRow create(Object node) {
        return new GraphRow(node);
    }

    public void layoutNodes(@NotNull LayoutState layoutState, boolean completed) {
        // The count of rows already in the state marks where the new lines start in getLines.
        int offset = layoutState.getRows().size();
        List all = layoutState.getLines();
        // Copied, since subList is only a view of the state's list.
        List newRows = new ArrayList(all.subList(offset, all.size()));

        int pending;
        for (pending = 0; pending < newRows.size(); ++pending) {
            GraphRow newRow = (GraphRow) ((RefModel) newRows.get(pending)).getNode();
            // Rows are numbered by absolute position: offset plus their index among the new rows.
            newRow.setRow(offset + pending);
        }

        // While more lines may still arrive, the last seven new rows are held back, and none are
        // processed when seven or fewer exist, so every lookahead of up to four rows below finds a
        // row; 10 incomplete new rows lay out only the first 3.
        List mut = new ArrayList(completed ? newRows : newRows.subList(0, Math.max(0, newRows.size() - 6 - 1)));

        for (pending = 0; pending < mut.size(); ++pending) {
            GraphRow row = (GraphRow) ((RefModel) mut.get(pending)).getNode();
            Object rowIndex = row.getValue();
            // Reuses the column the previous snapshot gave this row, or takes the lowest free one.
            row.setColumn(assignIndex(row, this.columns));
            this.elementAccessor.track(row);
            // Active edges before this row changes anything; compared later with the set after it
            // to release colors.
            List activeEdges = this.elementAccessor.activeEdges(false);
            // An edge already ending at this row is closed here, and its color is handed on to the
            // first new edge below.
            CommitRef commitRef = this.elementAccessor.find((RefNode) row);
            ColorSlot usageObject;
            if (commitRef != null) {
                this.elementAccessor.remove(commitRef);
                usageObject = commitRef.getColor();
            } else {
                usageObject = null;
            }

            Iterator childIterator = this.graphAccess.childrenOf(rowIndex).iterator();

            GraphRow child;
            while (childIterator.hasNext()) {
                Object childNode = childIterator.next();
                child = (GraphRow) this.graphAccess.rowFor(childNode, this);
                row.link(child, false);
            }

            List children = this.graphAccess.childrenOf(rowIndex);
            // Children already reached by an active edge keep that edge and are rewired later;
            // only the remaining children get new edges.
            Map edgesByCommit = matchEdges(children, activeEdges);
            ArrayList reused = new ArrayList(edgesByCommit.keySet());
            List newChildren = new ArrayList(children);
            newChildren.removeAll(edgesByCommit.keySet());
            // Sets groups before the slot loop below reads child.getGroup().
            this.propagateRank(row);
            GraphRow nextRow = nodeAtOffset(pending, 1, newRows);
            Object nextKey = nextRow != null ? nextRow.getValue() : null;
            Integer nextRank = nextKey != null ? this.colorSupplier.rank(nextKey) : null;
            // A next row that has children counts as a fork and gets no reserved slot.
            boolean isFork = nextRow != null && nextRow.getChildren().size() > 0;

            CommitRef cmt;
            // The loop's update step inserts each new edge into the table only after its body
            // runs, so the color handoff happens before insertion.
            for (Iterator newChildIterator = newChildren.iterator(); newChildIterator.hasNext(); this.elementAccessor.insert(cmt, null)) {
                Object childNode = newChildIterator.next();
                GraphRow childRow = (GraphRow) this.graphAccess.rowFor(childNode, this);
                // The reach test becomes newEdge's third argument; edges that fail it are also
                // parked.
                boolean continuing = this.withinReach(row, childRow);
                cmt = this.newEdge(row, childRow, continuing);
                if (!continuing) {
                    // parked until the row three below is laid out
                    this.path.put(row.getWidth() + 3, cmt);
                }

                if (commitRef == null) {
                    commitRef = cmt;
                }

                // Only the first new edge inherits the closed edge's color and adds one usage; the
                // others stay uncolored until assignSpacers.
                if (usageObject != null) {
                    this.pathScanner.addUsage(usageObject, 1);
                    cmt.setColor(usageObject);
                    usageObject = null;
                }
            }

            Iterator linkedIterator = children.iterator();

            while (linkedIterator.hasNext()) {
                Object childNode = linkedIterator.next();
                child = (GraphRow) this.graphAccess.rowFor(childNode, this);
                // Every child has an edge by now, either matched from the active set or just
                // inserted, so this lookup must succeed.
                cmt = (CommitRef) Preconditions.checkNotNull(this.elementAccessor.find(child));
                Integer groupToken = child.getGroup();
                // A child with a group is moved to the slot findSlot picks for that rank, ignoring
                // the child's own edge while searching.
                if (groupToken != null) {
                    int assignedPath = this.findSlot(groupToken, cmt);
                    this.elementAccessor.assignSlot(cmt, assignedPath);
                }
            }

            Integer preLoadIndex;
            // Reserves a slot for the next row's rank unless the next row is a fork.
            if (nextRank != null && !isFork) {
                preLoadIndex = this.findSlot(nextRank, null);
                this.elementAccessor.skipTo(preLoadIndex);
            } else {
                preLoadIndex = null;
            }

            // Releases edges parked for this row's number before moveTo and bridge run.
            this.releasePending(row);
            this.elementAccessor.moveTo(preLoadIndex);
            this.elementAccessor.bridge((RefNode) row, (RefNode) nextRow);
            // Despite the variable name, this is the row four below; unlinkStale returns at once
            // when it is null.
            GraphRow previousRow = nodeAtOffset(pending, 4, newRows);
            this.unlinkStale(previousRow, nextRow, this.elementAccessor);
            // Colors edges that still have none and releases usage for edges that left the table
            // during this row.
            assignSpacers(activeEdges, this.elementAccessor.activeEdges(false), this.pathScanner);
            this.rewireEdges(row, nextRow, edgesByCommit, reused);
            // Relinks edges registered under the row three below, using the column snapshot left
            // by the previous row.
            this.relinkEdges(row, nextRow, nodeAtOffset(pending, 3, newRows), this.elementAccessor, this.columns);
            this.elementAccessor.reset();
            // Becomes the column map for the next row's assignIndex.
            this.columns = this.elementAccessor.snapshot(row, nextRow);
        }

        Iterator layoutIterator = mut.iterator();

        // Depth is the larger of the row's height and every part's rankFrom for this row.
        while (layoutIterator.hasNext()) {
            RefModel refRow = (RefModel) layoutIterator.next();
            GraphRow refNode = (GraphRow) refRow.getNode();
            int maxDepthValue = refNode.getHeight();
            Iterator partIterator = refNode.getParts().iterator();

            while (partIterator.hasNext()) {
                CommitRef commitRef = (CommitRef) partIterator.next();
                maxDepthValue = Math.max(maxDepthValue, commitRef.rankFrom(refNode));
            }

            refNode.setDepth(maxDepthValue);
        }

        // Only the processed rows are passed on; the held-back rows are left out.
        layoutState.setLayout(mut);
    }

    /**
     * Returns the slot for a rank among the active edges, nulls included: it stops at the first
     * edge other than exclude whose row has no group, or a group for which
     * ObjectUtil.compare(rank, group) is negative. Example: with [group 1, empty, group 5] and
     * rank 3 it stops at index 2 and, since index 1 was empty, returns 1. An empty list gives 0.
     */
    private int findSlot(@NotNull Integer rank, @Nullable CommitRef exclude) {
        List active = this.elementAccessor.activeEdges(true);

        // set while the last visited slot is empty or holds the excluded edge
        boolean skipGuard = false;
        int path;
        for (path = 0; path < active.size(); ++path) {
            CommitRef window = (CommitRef) active.get(path);
            if (window != null && window != exclude) {
                GraphRow tracker = (GraphRow) window.getRow();
                Integer groupToken = tracker.getGroup();
                if (groupToken == null || ObjectUtil.compare(rank, groupToken) < 0) {
                    break;
                }

                skipGuard = false;
            } else {
                skipGuard = true;
            }
        }

        // An empty or excluded entry just before the stop point takes the slot instead of
        // inserting after it.
        if (skipGuard) {
            return path - 1;
        }

        return path;
    }

    /**
     * A row's configured rank overrides its stored group; otherwise the inherited group is passed
     * on. Only the first child receives it, keeping the smaller value: with row rank 4, a child
     * group of 2 stays 2 and a child group of 7 becomes 4.
     */
    private void propagateRank(GraphRow row) {
        List children = this.graphAccess.childrenOf(row.getValue());
        Integer rank = this.colorSupplier.rank(row.getValue());
        if (rank != null) {
            row.setGroup(rank);
        } else {
            rank = row.getGroup();
        }

        if (rank != null) {
            if (children.size() > 0) {
                Object childNode = children.get(0);
                GraphRow childRow = (GraphRow) this.graphAccess.rowFor(childNode, this);
                Integer childGroup = childRow.getGroup();
                if (childGroup == null) {
                    childRow.setGroup(rank);
                } else {
                    childRow.setGroup(Math.min(childGroup, rank));
                }
            }
        }
    }

    /**
     * Edges must run from a lower graph index to a higher one; equal or reversed indexes throw
     * ObjectIdException carrying both indexes.
     */
    private CommitRef newEdge(GraphRow current, GraphRow parent, boolean longEdge) {
        int hashA = this.graphAccess.indexOf(current.getValue());
        int hashB = this.graphAccess.indexOf(parent.getValue());
        if (hashA >= hashB) {
            throw new ObjectIdException(String.valueOf(hashA) + "," + String.valueOf(hashB));
        } else {
            return new CommitRef(current, parent, longEdge);
        }
    }

    /**
     * For each child that kept an active edge, adds a replacement edge from this row to the child
     * with the old edge's color, running from this row's bottom to the next row's top at the old
     * edge's slot, and rebinds the old edge to this row pair. The replacement becomes a part of
     * this row, the next row and the old edge's row.
     */
    private void rewireEdges(GraphRow next, GraphRow edge, Map paths, List reused) {
        Iterator reusedIterator = reused.iterator();

        while (reusedIterator.hasNext()) {
            Object childObj = reusedIterator.next();
            CommitRef repositionEntry = (CommitRef) paths.get(childObj);
            // Requires every matched edge to carry a color already.
            ColorSlot edgeColor = (ColorSlot) Preconditions.checkNotNull(repositionEntry.getColor());
            GraphRow child = (GraphRow) this.graphAccess.rowFor(childObj, this);
            CommitRef replacement = this.newEdge(next, child, true);
            replacement.setColor(edgeColor);
            // Prefers the slot the table currently holds for the old edge and falls back to the
            // slot stored on the edge.
            Integer upperSlot = this.elementAccessor.slotOf(repositionEntry);
            if (upperSlot == null) {
                upperSlot = repositionEntry.getSlot();
            }

            replacement.placeAt(next, next.getHeight(), VerticalAlignment.CENTER_BOTTOM);
            replacement.anchorAt(edge, upperSlot, VerticalAlignment.CENTER_TOP);
            repositionEntry.rebind(next, edge);
            next.addPart(replacement);
            edge.addPart(replacement);
            GraphRow childRow = (GraphRow) repositionEntry.getRow();
            childRow.addPart(replacement);
        }

    }

    /**
     * Takes the edges parked under this row's number, removes them from the table, pins both ends
     * at this row's bottom on their stored slot, which must be set, and registers them under their
     * own row.
     */
    private void releasePending(GraphRow next) {
        int row = next.getWidth();
        // Copied because the key is removed before the loop walks the list.
        List pending = new ArrayList(this.path.get(row));
        if (!pending.isEmpty()) {
            this.path.remove(row);
            Iterator pendingIterator = pending.iterator();

            while (pendingIterator.hasNext()) {
                CommitRef id = (CommitRef) pendingIterator.next();
                this.elementAccessor.remove(id);
                Integer pendingPath = (Integer) Preconditions.checkNotNull(id.getSlot());
                id.placeAt(next, pendingPath, VerticalAlignment.CENTER_BOTTOM);
                id.detachFrom(next, pendingPath, VerticalAlignment.CENTER_BOTTOM);
                // Registered under the edge's own row so unlinkStale and relinkEdges can find it
                // later.
                this.edges.put((GraphRow) id.getRow(), id);
            }
        }

    }

    /**
     * For each edge registered under the row four below whose row has no active edge in the table,
     * reinserts it, places it on the next row at the slot the table gives it, and unregisters it.
     */
    private void unlinkStale(GraphRow current, GraphRow next, @NotNull EdgeTable stitcher) {
        if (current == null) {
            return;
        }
        // A row four below implies that a next row exists, so next must be non-null here.
        Preconditions.checkNotNull(next);
        List expiring = new ArrayList(this.edges.get(current));
        Iterator expiringIterator = expiring.iterator();

        while (expiringIterator.hasNext()) {
            CommitRef id = (CommitRef) expiringIterator.next();
            CommitRef activeEntry = stitcher.find((RefNode) id.getRow());
            if (activeEntry == null) {
                // Reinserted without a color so the later assignSpacers call can color it.
                id.setColor((ColorSlot) null);
                stitcher.insert(id, null);
                Integer pathIndex = (Integer) Preconditions.checkNotNull(stitcher.slotOf(id));
                id.attachTop(next, pathIndex, VerticalAlignment.CENTER_TOP);
                id.attachBottom(next, pathIndex, VerticalAlignment.CENTER_TOP);
                id.placeAt(next, pathIndex, VerticalAlignment.CENTER_BOTTOM);
                this.edges.remove(current, id);
            }
        }

    }

    /**
     * For each edge registered under the row three below whose row still has an active edge,
     * places it on this row at the lowest column free in the snapshot, anchors it on the next row
     * where the active edge sits, copies that edge's color, rebinds the active edge from the peer
     * to the next row, and records it on all three rows.
     */
    private void relinkEdges(@NotNull GraphRow next, GraphRow edge, GraphRow previous, EdgeTable stitcher, Map paths) {
        if (previous == null) {
            return;
        }
        GraphRow mutableEdge = (GraphRow) Preconditions.checkNotNull(edge);
        HashSet pathRefs = new HashSet(paths.values());

        // Columns are handed out in rising order, skipping snapshot values: with snapshot values
        // {0, 1, 3} the first edge gets 2 and the next gets 4.
        int freePath = 0;

        List expiring = new ArrayList(this.edges.get(previous));
        Iterator expiringIterator = expiring.iterator();

        while (expiringIterator.hasNext()) {
            CommitRef id = (CommitRef) expiringIterator.next();
            CommitRef edgeRef = stitcher.find((RefNode) id.getRow());
            if (edgeRef != null) {
                // next column not taken in the column snapshot
                while (pathRefs.contains(freePath)) {
                    ++freePath;
                }

                id.attachTop(next, freePath, VerticalAlignment.CENTER_TOP);
                id.attachBottom(next, freePath, VerticalAlignment.CENTER_TOP);
                id.placeAt(next, freePath, VerticalAlignment.CENTER_BOTTOM);
                Integer repositionPath = stitcher.slotOf(edgeRef);
                if (repositionPath == null) {
                    repositionPath = edgeRef.getSlot();
                }

                id.anchorAt(mutableEdge, repositionPath, VerticalAlignment.CENTER_TOP);
                id.setColor(edgeRef.getColor());
                edgeRef.rebind((GraphRow) id.getPeer(), mutableEdge);
                ++freePath;
                next.addPart(id);
                mutableEdge.addPart(id);
                previous.addPart(id);
                this.edges.remove(previous, id);
            }
        }

    }

    /**
     * True when the parent is linkable and lies fewer than spacing rows below: widths 10 and 14
     * with spacing 5 give 14 < 15. The long arithmetic keeps a large spacing from overflowing.
     */
    private boolean withinReach(GraphRow current, GraphRow parent) {
        return this.graphAccess.isLinkable(parent.getValue()) && (long) parent.getWidth() < (long) current.getWidth() + this.layoutOptions.getSpacing();
    }

    @Nullable
    private static GraphRow nodeAtOffset(int row, int offset, @NotNull List root) {
        return row + offset < root.size() ? (GraphRow) ((RefModel) root.get(row + offset)).getNode() : null;
    }

    /**
     * Keeps a row's column from the previous snapshot; otherwise picks the lowest non-negative
     * value no row uses, so {0, 1, 3} gives 2 and an empty map gives 0.
     */
    private static int assignIndex(GraphRow row, Map columns) {
        Integer existing = (Integer) columns.get(row);
        if (existing != null) {
            return existing;
        }
        HashSet taken = new HashSet();

        GraphRow target;
        for (Iterator keyIterator = columns.keySet().iterator(); keyIterator.hasNext(); taken.add(columns.get(target))) {
            target = (GraphRow) keyIterator.next();
        }

        // lowest column not yet taken
        int lo;
        for (lo = 0; taken.contains(lo); ++lo) {
            ;
        }

        return lo;
    }

    /**
     * Maps each child to the first active edge whose node is that very object, compared by
     * identity rather than equals; unmatched children are absent from the map.
     */
    private static Map matchEdges(List children, List edges) {
        Object result = new HashMap();
        Iterator childIterator = children.iterator();

        while (childIterator.hasNext()) {
            Object node = childIterator.next();
            Iterator edgeIterator = edges.iterator();

            while (edgeIterator.hasNext()) {
                CommitRef commitRef = (CommitRef) edgeIterator.next();
                Object objectOnEdge = commitRef.getNode();
                if (objectOnEdge == node) {
                    // A child listed twice that matches again fails this check.
                    Preconditions.checkArgument(((Map) result).put(objectOnEdge, commitRef) == null);
                    break;
                }
            }
        }

        return (Map) result;
    }

    /**
     * Gives each uncolored edge a color from the pool, offering its left and right neighbours'
     * colors as candidates, then releases one usage for each edge that dropped out.
     */
    private static void assignSpacers(List previousEdges, List newEdges, ColorPool colorPool) {
        ColorSlot spacerColor;
        for (int i = 0; i < newEdges.size(); ++i) {
            CommitRef edge = (CommitRef) newEdges.get(i);
            if (edge.getColor() != null) {
                continue;
            }

            List candidates = new ArrayList();
            // Walks left to right, so a left neighbour that had no color was given one in the
            // previous step; it is required to have one.
            if (i > 0) {
                spacerColor = ((CommitRef) newEdges.get(i - 1)).getColor();
                candidates.add((ColorSlot) Preconditions.checkNotNull(spacerColor));
            }

            if (i < newEdges.size() - 1) {
                spacerColor = ((CommitRef) newEdges.get(i + 1)).getColor();
                if (spacerColor != null) {
                    candidates.add(spacerColor);
                }
            }

            edge.setColor(colorPool.allocate(candidates));
        }

        // Edges that were active before this row but not after it release one usage each.
        HashSet expiredEdges = new HashSet(previousEdges);
        expiredEdges.removeAll(newEdges);
        Iterator expiredIterator = expiredEdges.iterator();

        while (expiredIterator.hasNext()) {
            CommitRef edge = (CommitRef) expiredIterator.next();
            spacerColor = edge.getColor();
            colorPool.releaseUsage((ColorSlot) Preconditions.checkNotNull(spacerColor));
        }

    }
}
