/*
 * Executed through the discard-changes dialog, it builds a MoveBookmarkJob for the selection's
 * repository and registers it on the owner's cache under a "Move Bookmark" prefix filter.
 */
package norterex;

class MoveBookmarkAction extends AbstractAction {
    final DiscardChangesDialog batch;
    final RevisionSelection selection;
    final HgRefName bookmark;
    final HgLogEntry commit;
    final MoveBookmarkMenuItem owner;

    MoveBookmarkAction(final MoveBookmarkMenuItem owner, final DiscardChangesDialog dialog, final RevisionSelection gitRevisionSelection, final HgRefName bookmark, final HgLogEntry entry) {
        super();
        this.owner = owner;
        this.batch = dialog;
        this.selection = gitRevisionSelection;
        this.bookmark = bookmark;
        this.commit = entry;
    }

    @Override
    protected void execute() {
        // The dialog's checked state is read when the action executes and becomes the job's clean
        // flag.
        final boolean checked = this.batch.isChecked();
        final MoveBookmarkJob job = new MoveBookmarkJob(this, this.selection.getCommitRepo(), checked);
        this.owner.context.getCache().register(job, new PrefixFilter("Move Bookmark"));
    }
}
