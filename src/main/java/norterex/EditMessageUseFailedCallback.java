/*
 * Answers the choice dialog shown by execute. Either answer reopens the edit dialog for the same
 * commit.
 */
package norterex;

class EditMessageUseFailedCallback extends ChoiceListener {
    final OutgoingCommit commit;
    final RepositoryFileMapper ref;
    final ActionContext context;
    final Pair messagePair;
    final EditCommitMessageCommand2 owner;

    EditMessageUseFailedCallback(EditCommitMessageCommand2 owner,
                                 OutgoingCommit commit, RepositoryFileMapper ref,
                                 ActionContext context, Pair messagePair) {
        this.owner = owner;
        this.commit = commit;
        this.ref = ref;
        this.context = context;
        this.messagePair = messagePair;
    }

    @Override
    protected void onFirst() {
        // Reuses the text saved from the earlier run as the initial message.
        this.owner.editCommitMessage(this.owner.pendingEdit, this.commit, this.ref, this.context);
    }

    @Override
    protected void onSecond() {
        // Discards the saved text and starts from the commit's current message pair.
        this.owner.editCommitMessage(this.messagePair, this.commit, this.ref, this.context);
    }
}
