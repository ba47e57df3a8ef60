/*
 * Log-view action for editing a commit message. It asks its EditMessageDialogFactory whether the
 * selection can be edited. When triggered, it has the CommitMoveList confirm changes to pushed
 * commits before running a SnapshotRunnable for the selection.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

public final class EditMessageAction2
	extends RepositoryOperations2<LogModel> {
	final AbstractMessageEditor panel;
	private final CommitMoveList editor;

	public EditMessageAction2(@NotNull LogModel model,
		@NotNull AppliedContext context,
		@NotNull CommitMoveList editor,
		@NotNull CommitActionFactory factory,
		@NotNull WindowSettings windowSettings,
		@NotNull StashOptionsOwner settings,
		@NotNull ActionContext callbacks) {
		super(model, context);
		this.editor = editor;
		// The same CommitMoveList is handed to the factory as its outgoing panel, and the factory
		// gets this action as its owner; attach then links the panel back to this action.
		panel = new EditMessageDialogFactory(this, context, editor, factory, windowSettings, settings, callbacks);
		panel.attach(this);
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return isEnabledFor((LogModel) model);
	}

	protected boolean isEnabledFor(@NotNull LogModel model) {
		CommitSelection2 selection = model.getSelection();
		// Enablement depends entirely on canEdit, which receives the selection even when it is
		// null.
		return panel.canEdit(selection);
	}

	@Override
	protected void handle(Object model) {
		applySelection((LogModel) model);
	}

	protected void applySelection(@NotNull LogModel model) {
		CommitSelection2 selection = model.getSelection();
		selection = Preconditions.checkNotNull(selection);
		// A null selection fails here first, so confirmModifyPushed always receives the commits of
		// a real selection.
		editor.confirmModifyPushed(selection.getCommits(), new SnapshotRunnable(this, selection));
	}
}
