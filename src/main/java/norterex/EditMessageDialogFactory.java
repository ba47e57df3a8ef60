/*
 * Message editor whose createEditor turns a commit, new message and signature into an
 * EditCommitMessageOperation. It also passes along the panel, snapshot runnable, stash settings
 * and callbacks this factory holds.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

class EditMessageDialogFactory
	extends AbstractMessageEditor {
	final StashOptionsOwner settings;
	final ActionContext callbacks;
	final EditMessageAction2 owner;

	EditMessageDialogFactory(EditMessageAction2 owner,
		AppliedContext spec,
		AbstractOutgoingPanel panel,
		CommitPanelFactory factory, WindowSettings windowSettings,
		StashOptionsOwner settings, ActionContext callbacks) {
		super(spec, panel, factory, windowSettings);
		this.owner = owner;
		this.settings = settings;
		this.callbacks = callbacks;
	}

	@Override
	protected CommandExecutor createEditor(@NotNull OutgoingCommit commit,
		@NotNull String message,
		String signature,
		@NotNull AbstractOutgoingPanel panel,
		@NotNull Runnable snapshot) {
		// The cast requires every commit passed to this editor to be an OutgoingCommitEntry; any
		// other OutgoingCommit fails with ClassCastException.
		OutgoingCommitEntry entry = (OutgoingCommitEntry) commit;
		return new EditCommitMessageOperation(
			entry.getTarget(),
			entry.getId(),
			message,
			signature,
			panel,
			settings,
			snapshot,
			callbacks);
	}
}
