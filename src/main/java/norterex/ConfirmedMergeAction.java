/*
 * Merge confirmation callback. It keeps the selection, the dialog, the target revision and the
 * owning menu item until execute, then registers one MergeRevisionOperation with the owner's
 * context cache under the "Merge" prefix.
 */
package norterex;

/**
 * Runs the confirmed merge in the background with the dialog's checkbox state.
 */
class ConfirmedMergeAction extends AbstractAction {
    final RevisionSelection selection;
    final DiscardChangesDialog mergeBatch;
    final RevisionId branch;
    final MergeMenuItem owner;

    ConfirmedMergeAction(final MergeMenuItem owner, final RevisionSelection gitRevisionSelection, final DiscardChangesDialog dialog, final RevisionId id) {
        super();
        this.owner = owner;
        this.selection = gitRevisionSelection;
        this.mergeBatch = dialog;
        this.branch = id;
    }

    @Override
    protected void execute() {
        // The repository is read at run time, not when the dialog opened.
        final RepositoryFileMapper commitRepo = this.selection.getCommitRepo();
        // Read after the dialog has closed, so this is the check-box state at confirmation.
        final boolean checked = this.mergeBatch.isChecked();
        this.owner.context.getCache().register(new MergeRevisionOperation(commitRepo, this.branch, checked), new PrefixFilter("Merge"));
    }
}
