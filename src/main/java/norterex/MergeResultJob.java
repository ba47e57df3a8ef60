/*
 * After the merge dialog closes, reads its chosen revision and force flag. It then registers a
 * MergeRevisionOperation for the working copy under the "Merge" filter.
 */
package norterex;

class MergeResultJob extends AbstractAction {
    final MergeDialog dialog;
    final WorkingCopy branch;
    final HgMergeAction handler;

    MergeResultJob(HgMergeAction handler, MergeDialog dialog, WorkingCopy workingCopy) {
        this.handler = handler;
        this.dialog = dialog;
        this.branch = workingCopy;
    }

    @Override
    protected void execute() {
        // Both values are those stored by the dialog's onOk.
        boolean force = this.dialog.isForced();
        RevisionId revision = this.dialog.getRevision();
        this.handler.request.
                getCache()
                .register(new MergeRevisionOperation(this.branch, revision, force), new PrefixFilter("Merge"));
    }
}
