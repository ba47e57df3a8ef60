/*
 * Wraps a collection of RepoEntry changes and, once in the constructor, folds their index states,
 * worktree states and worktree kinds into one StatusSet plus two flags. The state queries and flag
 * getters read only these precomputed values, while size and single-item queries read the wrapped
 * collection each time, so the two can disagree if the collection passed in is modified
 * afterwards. Item and file lists are built by filtering entries through a ChangePredicate in
 * getMatching and mapping each match to its descriptor.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Collection of change entries and their combined states.
 */
public final class ChangeCollection implements RefSource2 {
    /**
     * Shared instance over an empty list: every single-item getter returns null, the state queries
     * return false, and isAllFlagged is false.
     */
    public static final ChangeCollection EMPTY = new ChangeCollection(Collections.emptyList());

    private final Collection changes;
    private final StatusSet states;
    private final boolean allFlagged;
    private final boolean anyHasDetail;

    public ChangeCollection(Collection c) {
        this.changes = c;
        this.states = new StatusSet();
        // Starts true only when there is at least one entry, so an empty collection is never
        // reported as all flagged; each entry then ANDs in its isIgnored result.
        boolean _isAllFlagged = c.size() > 0;
        boolean _isAnyHasDetail = false;
        for (RepoEntry change : (Collection<RepoEntry>) c) {
            // Index, worktree state and worktree kind all go into one set, so the state queries
            // below match against any of the three; an index without a change adds nothing, as the
            // queries on work-tree states (hasOnlyStates) read it.
            this.states.add(change.getIndexInfo() != GitFileStatusType.unchanged ? change.getIndexInfo() : null);
            this.states.add(change.getWorktreeState());
            this.states.add(change.getWorktreeKind());
            _isAllFlagged = _isAllFlagged & change.isIgnored();
            // Becomes true as soon as any entry has a non-null worktree kind; isFileOnly relies on
            // this flag.
            _isAnyHasDetail = _isAnyHasDetail | change.getWorktreeKind() != null;

        }
        this.allFlagged = _isAllFlagged;
        this.anyHasDetail = _isAnyHasDetail;
    }

    /**
     * Returns the only entry when exactly one exists, and null for both empty and multi-entry
     * collections.
     */
    public RepoEntry getSingleChange() {
        if (this.changes.size() != 1) {
            return null;
        }
        return (RepoEntry) this.changes.iterator().next();
    }

    @Override
    public TimestampedItem getRef() {
        return getSingleChange();
    }

    @Override
    public Collection getRefs() {
        return Collections.unmodifiableCollection(this.changes);
    }

    public boolean hasSingleChange() {
        return this.changes.size() == 1;
    }

    public boolean isEmpty() {
        return this.changes.isEmpty();
    }

    @Override
    public boolean isDirty() {
        return this.changes.size() > 0;
    }

    public boolean isAllFlagged() {
        return this.allFlagged;
    }

    @Override
    public Collection getItems() {
        // Filtering through AllChangesPredicate yields one descriptor per entry in iteration
        // order; the copy gives the caller its own list.
        Collection _result = collectFiles(new AllChangesPredicate(this));
        return new ArrayList(_result);
    }

    public RepositoryFile getSingleFile() {
        if (this.changes.size() != 1) {
            return null;
        }
        RepoEntry singles = (RepoEntry) this.changes.iterator().next();
        return singles.getDescriptor();
    }

    /**
     * Returns the index status of the only entry, or null when the size is not exactly one; a
     * single unchanged entry still returns unchanged here even though the constructor added null
     * to the state set for it.
     */
    public GitFileStatusType getSingleState() {
        if (this.changes.size() != 1) {
            return null;
        }
        RepoEntry single = (RepoEntry) this.changes.iterator().next();
        return single.getIndexInfo();
    }

    public int getSize() {
        return this.changes.size();
    }

    public boolean hasAnyState(Set statii) {
        // All three state queries return false for an empty collection, so hasOnlyStates and
        // hasNoStates are never vacuously true there.
        if (this.changes.isEmpty()) {
            return false;
        }
        return this.states.containsAny(statii);
    }

    /**
     * Delegates to the set built in the constructor, which mixes index states, worktree states and
     * worktree kinds in one set.
     */
    public boolean hasOnlyStates(Set statii) {
        if (this.changes.isEmpty()) {
            return false;
        }
        return this.states.containsOnly(statii);
    }

    public boolean hasNoStates(Set statii) {
        if (this.changes.isEmpty()) {
            return false;
        }
        return this.states.containsNone(statii);
    }

    public boolean hasAnyDetail() {
        return this.anyHasDetail;
    }

    /**
     * Whether the collection holds entries and all of them are plain files, none a nested
     * repository root.
     */
    public boolean isFileOnly() {
        return !this.changes.isEmpty() && !this.anyHasDetail;
    }

    /**
     * Keeps matches in iteration order; a null predicate accepts every entry, otherwise the
     * predicate sees the entry's index entry, worktree info and worktree kind.
     */
    public List getMatching(ChangePredicate pre) {
        ArrayList result = new ArrayList();
        for (RepoEntry entry : (Collection<RepoEntry>) this.changes) {
            if (pre != null && !pre.accept(entry.getIndexEntry(), entry.getWorktreeInfo(), entry.getWorktreeKind())) {
                continue;
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Maps each entry accepted by the predicate to its descriptor, in a list sized to the match
     * count.
     */
    private Collection collectFiles(ChangePredicate pre) {
        List changes = getMatching(pre);
        ArrayList result = new ArrayList(changes.size());

        for (RepoEntry change : (List<RepoEntry>) changes) {
            result.add(change.getDescriptor());
        }
        return result;
    }

    /**
     * Unlike getItems, returns the list built by collectFiles directly, without a further copy.
     */
    public Collection getFileCollection() {
        return collectFiles(new AllChangesSelector(this));
    }

}
