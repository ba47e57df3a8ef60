/*
 * Narrows a list of repository entries to those whose index entry, worktree info and worktree kind
 * match three fixed sets of states. The sets are built once in the static initializer and shared
 * by every instance. The model and tree table go to the base EntryListFilter. The filter returns a
 * new list in source order and does not modify the source.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps only the entries that MatchingStateFilter matches against the fixed status, kind and worktree
 * sets below.
 */
public final class ExcludedListFilter extends EntryListFilter {
    /**
     * Index file statuses, handed as the first set to each MatchingStateFilter that filter builds.
     */
    private static final Set excludedStatuses;
    /**
     * Status codes, handed as the second set.
     */
    private static final Set excludedKinds;
    /**
     * Worktree states, handed as the third set; it holds only MODIFIED.
     */
    private static final Set excludedTypes;

    public ExcludedListFilter(LogModel model, RepositoryTreeTable treeTable) {
        super(model, treeTable);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (treeTable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
    }

    @Override
    protected List filter(List listSource) {
        // A fresh list, so an empty source yields an empty result and the source is never changed.
        List result = new ArrayList();
        // The filter is rebuilt on every call from the static sets; the final false is passed as
        // MatchingStateFilter's fourth argument.
        MatchingStateFilter filter = new MatchingStateFilter(excludedStatuses, excludedKinds, excludedTypes, false);
        Iterator i = listSource.iterator();

        while (i.hasNext()) {
            RepoEntry entry = (RepoEntry) i.next();
            // Each entry is tested on its three parts; entries that do not match are dropped, and
            // the rest keep their source order.
            if (filter.matches(entry.getIndexEntry(), entry.getWorktreeInfo(), entry.getWorktreeKind())) {
                result.add(entry);
            }
        }

        return result;
    }

    static {
        excludedStatuses = GitFileStatusType.setOf(GitFileStatusType.removed, GitFileStatusType.added, GitFileStatusType.renamed, GitFileStatusType.modified);
        excludedKinds = StatusCode.setOf(StatusCode.MODIFIED, StatusCode.AS_HEAD, StatusCode.MISSING, StatusCode.UNTRACKED);
        excludedTypes = WorkTreeStatus.setOf(new WorkTreeStatus[]{WorkTreeStatus.MODIFIED});
    }
}
