/*
 * Selection of outgoing commits: an unordered set of entries plus an ordered path, each exposed
 * through unmodifiable wrappers. The selection is valid only when every entry is marked merged.
 * The focused entry exists only when exactly one commit is selected.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CommitSelection implements OutgoingCommitSelection {

    private final Set commits;
    private final List path;
    private final boolean allMerged;

    public final CommitEntry getSingle() {
        // Null for both an empty selection and one with several commits.
        return this.commits.size() == 1 ? (CommitEntry) this.commits.iterator().next() : null;
    }

    @NotNull
    public final Set getCommits() {
        // The wrapper is a read-only view, so later changes to the set passed to the constructor
        // still show through.
        return Collections.unmodifiableSet(this.commits);
    }

    public final List getPath() {
        return Collections.unmodifiableList(this.path);
    }

    @Override
    public boolean isValid() {
        return this.allMerged;
    }

    @Override
    public Iterable getSelectedCommits() {
        return this.getPath();
    }

    @Override
    public Collection getSelectedIds() {
        return this.getCommits();
    }

    @Override
    public OutgoingCommit getFocused() {
        return this.getSingle();
    }

    public CommitSelection(@NotNull final Set commits, @NotNull final List path) {
        this.commits = commits;
        this.path = path;
        // Starting at true makes an empty selection valid. A single unmerged entry then turns it
        // false through &=.
        boolean allMerged = true;
        for (final Object o : commits) {
            allMerged &= ((CommitEntry) o).isMerge();
        }
        this.allMerged = allMerged;
    }
}
