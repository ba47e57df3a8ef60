package norterex;

/**
 * Defers performMerge until the merge confirmation has been accepted.
 */
class MergeRunner implements Runnable {
    final MergePage page;
    final boolean commit;
    final StashEntryInfo selected;

    MergeRunner(MergePage page, boolean commit, StashEntryInfo selected) {
        this.page = page;
        this.commit = commit;
        this.selected = selected;
    }

    @Override
    public void run() {
        page.performMerge(commit, selected);
    }
}
