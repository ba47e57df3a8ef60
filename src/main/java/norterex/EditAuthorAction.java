/*
 * Provides the "Edit Author" action for the log view, enabled when the selection resolves to one
 * outgoing commit. When triggered, the move list first confirms changes to pushed commits and then
 * runs an EditAuthorTask. That task calls back into applyAuthor, which opens EditAuthorDialog
 * pre-filled with the commit's current author. The dialog receives an EditAuthorCallback that
 * reads this action's package-visible fields to build the rewrite.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditAuthorAction
	extends RepositoryOperations2<LogModel> {
	/**
	 * Package-visible, like moveList, stashOptions and actionContext, because EditAuthorCallback
	 * reads them when it builds the EditMessageRewrite.
	 */
	final AppliedContext appliedContext;
	final CommitMoveList moveList;
	private final WindowSettings windowSettings;
	final StashOptionsOwner stashOptions;
	final ActionContext actionContext;

	public EditAuthorAction(@NotNull LogModel model,
		@NotNull AppliedContext context,
		@NotNull CommitMoveList moveList,
		@NotNull WindowSettings windowSettings,
		@NotNull StashOptionsOwner options,
		@NotNull ActionContext actionContext) {
		super(model, context);
		this.appliedContext = context;
		this.moveList = moveList;
		this.windowSettings = windowSettings;
		stashOptions = options;
		this.actionContext = actionContext;
		setKey(ActionKeys.EDIT_COMMIT_AUTHOR);
		setText(Messages.get("Edit Author"));
		setDescription("Edit the author of the selected outgoing commit.");
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		return isEnabledFor((LogModel) model);
	}

	protected boolean isEnabledFor(@NotNull LogModel model) {
		CommitSelection2 selection = model.getSelection();
		// Enabled only for a valid selection for which getSingleCommit returns a commit. A null
		// selection disables the action.
		return selection != null && selection.isValid() && findCommit(selection) != null;
	}

	@Override
	protected void handle(Object model) {
		applySelection((LogModel) model);
	}

	protected void applySelection(@NotNull LogModel model) {
		CommitSelection2 selection = model.getSelection();
		// isEnabledFor is false for a null selection, so reaching this point without one breaks
		// that precondition and fails here.
		selection = Preconditions.checkNotNull(selection);
		moveList.confirmModifyPushed(selection.getCommits(), new EditAuthorTask(this, selection));
	}

	void applyAuthor(CommitSelection2 selection) {
		// The commit is resolved again when the task runs; a null result ends the action without
		// opening the dialog.
		OutgoingCommitEntry commit = findCommit(selection);
		if (commit == null) {
			return;
		}

		CommitSummary info = commit.getInfo();
		// The pair holds name first and e-mail second, the order EditAuthorCallback and
		// EditAuthorDialog rely on.
		EditAuthorDialog dialog = new EditAuthorDialog(
			new Pair(info.getAuthorName(), info.getAuthorEmail()), actionContext, windowSettings);
		dialog.open(new EditAuthorCallback(this, dialog, commit));
	}

	private static OutgoingCommitEntry findCommit(@Nullable CommitSelection2 selection) {
		return selection == null ? null : selection.getSingleCommit();
	}
}
