/*
 * Refresh hook that the highlight filter registers on the commit table. On each refresh it hands
 * the chooser's current handler and the fixed commit id to the filter, then rebuilds the highlight
 * set.
 */
package norterex;

final class FilterRefreshListener implements Refreshable2 {
    final HighlightFilter filter;
    final CommitLogPanel chooser;
    final RevisionId commitId;

    FilterRefreshListener(HighlightFilter filter, CommitLogPanel chooser, RevisionId commitId) {
        this.filter = filter;
        this.chooser = chooser;
        this.commitId = commitId;
    }

    @Override
    public void refresh() {
        filter.updateSelected(chooser.getHandler(), commitId);
        filter.refreshHighlights();
    }
}
