/*
 * Action item that, when run, starts a merge on its page with the stored commit flag.
 */
package norterex;

class MergeOption extends ActionItem {
    private final boolean commit;
    final MergePage page;

    public MergeOption(MergePage page, String label, boolean commit) {
        this.page = page;
        this.commit = commit;

        setText(label);
    }

    @Override
    protected void execute() {
        page.startMerge(commit);
    }
}
