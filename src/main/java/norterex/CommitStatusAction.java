/*
 * When it executes, passes the file of the selection's repository, read at that moment, and the
 * force flag fixed at construction to the status callback.
 */
package norterex;

final class CommitStatusAction extends ActionItem {
    private final RevisionSelection selection;
    private final StatusCallback callback;
    private final boolean force;

    public CommitStatusAction(final RevisionSelection gitRevisionSelection, final StatusCallback statusCallback, final boolean force) {
        this.selection = gitRevisionSelection;
        this.callback = statusCallback;
        this.force = force;
    }

    @Override
    protected void execute() {
        this.callback.run(this.selection.getCommitRepo().getFile(), this.force);
    }
}
