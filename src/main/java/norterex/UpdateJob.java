/*
 * Accept action of UpdateToRevisionDialog: it reads the chosen revision and discard flag, then
 * queues an UpdateTask for the working copy under the "Update" prefix filter.
 */
package norterex;

class UpdateJob extends AbstractAction {
    final UpdateToRevisionDialog dialog;
    final Cache queue;
    final WorkingCopy node;
    final UpdateCommand owner;

    UpdateJob(UpdateCommand command, UpdateToRevisionDialog updateDialog, Cache cache, WorkingCopy workingCopy) {
        super();
        owner = command;
        dialog = updateDialog;
        queue = cache;
        node = workingCopy;
    }

    @Override
    protected void execute() {
        boolean discardRequested = dialog.isDiscardRequested();
        // getRevision throws IllegalStateException if onOk never stored a revision.
        RevisionId commitId = dialog.getRevision();
        queue.register(new UpdateTask(node, commitId, discardRequested), new PrefixFilter("Update"));
    }
}
