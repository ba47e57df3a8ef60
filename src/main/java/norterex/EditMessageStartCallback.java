/*
 * Runs when the edit dialog is confirmed. It records the submitted message on the command, then
 * registers the subclass's edit executor with a cleanup runnable.
 */
package norterex;

class EditMessageStartCallback extends AbstractAction {
    final EditCommitMessageDialog dialog;
    final OutgoingCommit commit;
    final Pair messagePair;
    final EditCommitMessageCommand2 owner;

    EditMessageStartCallback(EditCommitMessageCommand2 owner,
                             EditCommitMessageDialog dialog, OutgoingCommit commit, Pair messagePair) {
        this.owner = owner;
        this.dialog = dialog;
        this.commit = commit;
        this.messagePair = messagePair;
    }

    @Override
    protected void execute() {
        String newMessage = (String) Preconditions.checkNotNull(this.dialog.getMessage());
        // Both fields are set before the executor is registered. If the cleanup never runs, the
        // next execute for this commit can offer the saved text.
        this.owner.lastEditedSubject = this.commit.getId().getSha();
        // Keeping the original second element gives pendingEdit the same shape as the group pair,
        // so execute can compare the two and editCommitMessage can reuse it.
        this.owner.pendingEdit = new Pair(newMessage, this.messagePair.getSecond());
        this.owner.repository.getRegistry().register(
                this.owner.startEdit(this.commit, newMessage,
                        (String) this.messagePair.getSecond(), this.owner.controller, new EditMessageCleanup(this)),
                new PrefixFilter("Edit Commit Message"));
    }
}
