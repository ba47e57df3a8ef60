/*
 * Captures, from a collection of RepoNode selections, the tracked item of each node that has one,
 * plus the set of those items' index entries. The state queries test that set against a caller's
 * set and all return false when no node carried an item. collectInto walks the subtree under the
 * single selected node, adding each item's filtered child statuses and its descriptor to the
 * caller's collection, children before parents.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Selection of repository nodes and the index states of their entries.
 */
public final class ChangeSelection2 implements ItemHolder {
    /**
     * Shared empty selection. It has no single node, so calling collectInto on it would pass null to
     * collectRecursively.
     */
    public static final ChangeSelection2 EMPTY = new ChangeSelection2(Collections.emptyList());

    /**
     * Distinct index entries of the captured items; duplicates collapse into one.
     */
    private final Set states;
    private final List changes;
    /**
     * The node itself when the selection had exactly one element, even if that node has no item,
     * so it can be non-null while getSingleChange returns null.
     */
    private final RepoNode singleChange;

    public ChangeSelection2(@NotNull Collection selection) {
        this.singleChange = selection.size() == 1 ? (RepoNode) selection.iterator().next() : null;
        this.states = new HashSet();
        this.changes = new ArrayList();
        for (RepoNode node : (Collection<RepoNode>) selection) {
            TrackedItem entry = (TrackedItem) node.getInfo();
            // Nodes without an item are dropped, so getChangeCount can be smaller than the
            // selection size.
            if (entry == null) {
                continue;
            }
            this.changes.add(entry);
            this.states.add(entry.getIndexEntry());
        }
    }

    public TrackedItem getSingleChange() {
        if (this.changes.size() != 1) {
            return null;
        }
        return (TrackedItem) this.changes.get(0);
    }

    @Override
    public ConfigurableItem getInfo() {
        return getSingleChange();
    }

    @Override
    public List getList() {
        return Collections.unmodifiableList(this.changes);
    }

    public boolean hasSingleChange() {
        return this.changes.size() == 1;
    }

    public int getChangeCount() {
        return this.changes.size();
    }

    @Override
    public void collectInto(Collection caps) {
        // Needs the selection to have had exactly one node; for any other size singleChange is
        // null.
        collectRecursively(this.singleChange, caps);
    }

    public boolean containsAnyState(Set states) {
        if (this.changes.isEmpty()) {
            return false;
        }
        // Stops at the first requested state that was captured; an empty argument set gives false.
        for (FileStatus3 stat : (Set<FileStatus3>) states) {
            if ((this.states.contains(stat))) {
                return true;
            }

        }
        return false;
    }

    public boolean hasOnlyStatesIn(Set states) {
        if (this.changes.isEmpty()) {
            return false;
        }
        // Every captured state must appear in the argument; for example captured {TRACKED,
        // UNTRACKED} checked against {TRACKED} gives false.
        for (FileStatus3 state : (Set<FileStatus3>) this.states) {
            if (!states.contains(state)) {
                return false;
            }

        }
        return true;
    }

    public boolean hasNoStatesIn(Set states) {
        if (this.changes.isEmpty()) {
            return false;
        }
        // Fails on the first captured state that the argument also contains.
        for (FileStatus3 state : (Set<FileStatus3>) this.states) {
            if (states.contains(state)) {
                return false;
            }

        }
        return true;
    }

    private void collectRecursively(RepoNode node, Collection caps) {
        // Children are visited before the node itself, so descendants' entries land in caps before
        // this node's.
        for (RepoNode kid : (List<RepoNode>) node.getChildren()) {
            collectRecursively(kid, caps);
        }
        TrackedItem change = (TrackedItem) node.getInfo();
        if (change == null) {
            // A node without an item adds nothing itself, but its children were already collected
            // above.
            return;
        }
        // Each filtered child is cast to VersionedItem and contributes its status before the
        // node's own descriptor.
        for (TimestampedItem child : (List<TimestampedItem>) node.getFilteredChildren()) {
            caps.add(((VersionedItem) child).getStatus());
        }
        caps.add(change.getDescriptor());
    }

}
