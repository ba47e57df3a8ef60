/*
 * Opens the commit dialog after the applicability check has run. It creates a pending message
 * store and a toggle state for the working copy, and reads the message options from the status
 * provider. The dialog opens with a CommitPostAction that shares the same store.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitPrecheckResult implements ActionHandler {
	final HgLogEntry parent;
	final String blockReason;
	final CommitApplicabilityTask owner;

	CommitPrecheckResult(CommitApplicabilityTask owner, HgLogEntry parent, String blockReason) {
		this.owner = owner;
		this.parent = parent;
		this.blockReason = blockReason;
	}

	@Override
	public void run(@NotNull ActionContext accontext) {
		final PendingMessageStore store = owner.owner.createPrecheck(owner.changeset);
		final ToggleState2 state = owner.owner.statusProvider.createSource(owner.changeset);
		final CommitMessageOptions options = owner.owner.statusProvider.getSettings();

		// Without a parent revision, both the short id and the changeset for the message panel are
		// null; the amend flag doubles as allowMoveDetection, and merge mode is always false here.
		CommitDialog dialog = new CommitDialog(owner.changes, owner.amend, false, parent != null ? parent.getShortId() : null, blockReason, owner.owner.selectionHandler, parent != null ? owner.changeset : null, owner.owner.context, owner.owner.dialogs, state, options, store, owner.owner.uiContext.getActionContext());

		dialog.open(new CommitPostAction(this, dialog, store));
	}
}
