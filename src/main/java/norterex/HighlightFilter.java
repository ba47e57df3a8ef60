/*
 * Tree filter that marks commit rows relative to one selected commit. A node passes includeNode
 * only when it is in the highlighted set, and a pair passes only when both of its nodes do. create
 * wires everything up: it sets the chooser's selected id, installs a ColoredPainter over the
 * filter as the table's model, and registers a FilterRefreshListener. On each table refresh that
 * listener stores the commit id once the log is loaded and rebuilds the set. The enabled flag
 * picks the rule: enabled keeps rows the reachability check links to the selected commit, and
 * disabled keeps every other visible row.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

final class HighlightFilter extends TreeFilter {
    private final SelectionModel repository;
    /**
     * Raw set of RefNode values taken from visible rows; refreshHighlights clears and refills it,
     * and includeNode reads it.
     */
    private final Set highlighted = new HashSet<>();

    private final CommitLogPanel commitPage;

    private boolean enabled;
    /**
     * Null until updateSelected accepts an id; while it is null, refreshHighlights leaves the set
     * empty, so no node is included.
     */
    private RevisionId selectedCommit;

    public static HighlightFilter create(final CommitLogPanel logChooser, final @Nullable RevisionId commitId) {
        final SelectionModel repository = logChooser.getCommitTable();
        logChooser.setSelectedId(commitId);

        final HighlightFilter filter = new HighlightFilter(repository, logChooser);
        repository.setModel(new ColoredPainter(filter, false));
        repository.addListener(new FilterRefreshListener(filter, logChooser, commitId));
        return filter;
    }

    private HighlightFilter(final SelectionModel repository, CommitLogPanel commitPage) {
        super(repository.getDefaultColors());
        this.repository = repository;
        this.commitPage = commitPage;
    }

    @Override
    protected boolean excludePair(RefNode refNode, RefNode refNode2) {
        return false;
    }

    @Override
    protected boolean includePair(RefNode refNode, RefNode refNode2) {
        return includeNode(refNode) && includeNode(refNode2);
    }

    @Override
    protected boolean excludeNode(RefNode refNode) {
        return false;
    }

    @Override
    protected boolean includeNode(RefNode refNode) {
        return this.highlighted.contains(refNode);
    }

    public void setEnabled(boolean enabled) {
        // An unchanged state returns early, so no rebuild or view refresh runs; otherwise the set
        // is rebuilt before the view refresh, so the view sees the new set.
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        refreshHighlights();
        repository.refreshView();
    }

    final void refreshHighlights() {
        highlighted.clear();

        if (selectedCommit == null) {
            return;
        }

        // Reachability is recomputed on each rebuild for the single selected commit, using the
        // chooser's current handler.
        final CommitReachability reachability = CommitReachability.create(Collections.singleton(selectedCommit), commitPage.getHandler(), false);
        if (enabled) {
            highlightAncestors(reachability);
        } else {
            highlightNonAncestors(reachability);
        }
    }

    void updateSelected(CommitLogCache logCache, RevisionId commitId) {
        // Keeps the previous selection when the cache is null, not loaded, or has no commit info,
        // so a refresh during loading does not replace it.
        if (logCache == null || !logCache.isLoaded() || logCache.getRepositoryView().getCommitInfo() == null) {
            return;
        }

        selectedCommit = commitId;
    }

    private void highlightAncestors(final CommitReachability reachability) {
        // Only rows currently visible in the table are tested; the two loops differ only by
        // negating the reachability test, so together they split the visible rows into the two
        // groups.
        for (RepositoryTreeNode treeNode : (List<RepositoryTreeNode>) repository.getVisibleItems()) {
            if (reachability.isReachable(this.selectedCommit, treeNode.getItem().getObjectId())) {
                highlighted.add(treeNode.getNode());
            }
        }
    }

    private void highlightNonAncestors(CommitReachability reachability) {
        for (RepositoryTreeNode treeNode : (List<RepositoryTreeNode>) repository.getVisibleItems()) {
            if (!reachability.isReachable(selectedCommit, treeNode.getItem().getObjectId())) {
                highlighted.add(treeNode.getNode());
            }
        }
    }
}
