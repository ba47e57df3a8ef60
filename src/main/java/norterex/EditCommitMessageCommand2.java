/*
 * Edits the message of the focused outgoing commit. execute opens EditCommitMessageDialog filled
 * with the commit's message. On confirm, EditMessageStartCallback stores the submitted text and
 * the commit SHA here, then registers the executor returned by the subclass's startEdit. That
 * executor receives EditMessageCleanup, which clears both fields. While they are still set for the
 * same commit, a later execute lets the user choose between the saved text and the commit's
 * current message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditCommitMessageCommand2 {
    final CommandContext2 repository;
    final AbstractOutgoingPanel controller;
    private final CommitPanelFactory selectionProvider;
    private final com.miratra.core.gui.WindowSettings resources;
    /**
     * Package-private so the callbacks can write it; it holds the SHA of the commit whose edit was
     * last submitted.
     */
    String lastEditedSubject;
    /**
     * Pair of the submitted message and the original second element, kept in the same shape as the
     * commit's group pair.
     */
    Pair pendingEdit;

    protected abstract CommandExecutor startEdit(OutgoingCommit commit, String newMessage, String messageDetail,
                                                 AbstractOutgoingPanel controller, Runnable runnable);

    protected EditCommitMessageCommand2(@NotNull CommandContext2 repository,
                                        @NotNull AbstractOutgoingPanel controller, @NotNull CommitPanelFactory provider,
                                        com.miratra.core.gui.WindowSettings resources) {
        this.repository = repository;
        this.controller = controller;
        this.selectionProvider = provider;
        this.resources = resources;
    }

    public boolean canExecute(@Nullable OutgoingCommitSelection selection) {
        return selection != null && selection.isValid() && getSelectedCommit(selection) != null;
    }

    public void execute(@Nullable OutgoingCommitSelection selection) {
        final OutgoingCommit commit = Preconditions.checkNotNull(getSelectedCommit(selection));
        final RepositoryFileMapper ref = commit.getBranch();
        final ActionContext context = this.repository.getUi();
        final Pair messagePair = commit.getGroup();
        // The choice is offered only when all three hold: a saved edit exists, it belongs to this
        // commit, and it differs from the commit's current pair. In every other case the dialog
        // opens directly with the commit's message.
        if (this.pendingEdit != null
                && ObjectUtil.equal((Object) this.lastEditedSubject, (Object) commit.getId().getSha())
                && !ObjectUtil.equal(messagePair, this.pendingEdit)) {
            MessageChoiceDialog.create("Edit Commit Message", "Which commit message you like to use?",
                    "A previous Edit Commit Message command invocation failed for this commit. Decide whether to use the commit message from the failured run or the commit's message.",
                    "From Failed Command", "From Commit", true, false, context).show(
                    new EditMessageUseFailedCallback(this, commit, ref, context, messagePair));
            return;
        }
        this.editCommitMessage(messagePair, commit, ref, context);
    }

    public void configurePresentation(ActionItem item) {
        item.setKey(ActionKeys.EDIT_COMMIT_MESSAGE);
        item.setText(Messages.get("Edit Commit Message"));
        item.setDescription("Edit the commit message of the selected outgoing commit.");
        item.setAccelerator(com.miratra.core.gui.Accelerators.create(0, 16777227));
    }

    final void editCommitMessage(Pair messagePair, OutgoingCommit commit,
                                 RepositoryFileMapper mapper, ActionContext context) {
        CommitMessagePanel2 commitMessagePanel = this.selectionProvider.create(mapper, null, context);
        // The first element of the pair becomes the dialog's initial text; the second element is
        // passed to startEdit later as the message detail.
        EditCommitMessageDialog dialog = new EditCommitMessageDialog((String) messagePair.getFirst(),
                commitMessagePanel, context, this.resources);
        dialog.open(new EditMessageStartCallback(this, dialog, commit, messagePair));
    }

    @Nullable
    private static OutgoingCommit getSelectedCommit(@Nullable OutgoingCommitSelection selection) {
        if (selection == null) return null;
        return selection.getFocused();
    }
}
