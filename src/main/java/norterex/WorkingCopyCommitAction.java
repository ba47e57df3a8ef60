/*
 * Drives the commit action of a changes view. include and matchBridge decide from the presenter's
 * selection, file list and directory list whether the action is offered, and execute then branches
 * on the working copy's repository state. Rebase and cherry-pick states open dialogs that continue
 * those operations. Merging and directory selections register jobs on the UI cache. Plain file
 * selections are filtered and handed to commitChanges, which submits an applicability check.
 * commitWithPrecheck sets up the commit dialog with a freshly cleared message store.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

/**
 * Commit action for a single selected working copy; repository states like rebasing or
 * cherry-picking are redirected to their own continue flows.
 */
public final class WorkingCopyCommitAction extends ExtensionAwareAction {
	/**
	 * File states offered for commit; used both for eligibility and for filtering the collected
	 * changes.
	 */
	private final static Set SUPPORTED_STATES = FileStatusType.setOf(FileStatusType.ADDED, FileStatusType.COPIED, FileStatusType.MISSING, FileStatusType.MODIFIED, FileStatusType.MERGED, FileStatusType.REMOVED, FileStatusType.UNTRACKED);
	/**
	 * Raw set of tracking flags, used only to accept a single directory entry when no file is
	 * committable.
	 */
	private final static Set CONFLICT_FLAGS = FileTrackingStatus.of(FileTrackingStatus.MISSING, FileTrackingStatus.TRACKED);

	final ProjectServices statusProvider;
	final WindowSettings dialogs;
	final ExtensionsRequest uiContext;
	final CompareDispatcher selectionHandler;
	private final CommandMarker preferences;
	final RepositoryContext context;

	public WorkingCopyCommitAction(@NotNull ProjectServices statusProvider, @NotNull ChangesPresenter dispatcher, @NotNull WindowSettings dialogs, @NotNull ExtensionsRequest context, @NotNull CompareDispatcher selectionHandler, @NotNull RepositoryContext rcontext, @NotNull CommandMarker preferences) {
		super(dispatcher, context);
		this.statusProvider = statusProvider;
		this.context = rcontext;
		this.dialogs = dialogs;
		this.uiContext = context;
		this.selectionHandler = selectionHandler;
		this.preferences = preferences;
		// Registers this action as a listener on the presenter passed as dispatcher, the same
		// presenter given to the superclass.
		dispatcher.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model) {
		// The cast expects a ChangesPresenter; a model of any other type throws
		// ClassCastException.
		return isEligible((ChangesPresenter) model);
	}

	protected boolean isEligible(@NotNull ChangesPresenter presenter) {
		// Only a selection of exactly one item is eligible.
		if (presenter.getSelectedItems().size() != 1) {
			return false;
		}
		final ChangeSet fileList = presenter.getFileList();
		final ChangeSelection directoryList = presenter.getDirectoryList();
		// Any one file in a supported state is enough. For example, a list with one modified and
		// one conflicting file qualifies through the modified one.
		if (fileList.hasStatusIn(SUPPORTED_STATES)) {
			return true;
		}
		// Without committable files, the action is still eligible when exactly one directory entry
		// matches the missing or tracked flags.
		return directoryList.isSingle() && directoryList.containsAny(CONFLICT_FLAGS);
	}

	@Override
	protected boolean matchBridge(Object model) {
		return hasPendingChanges((ChangesPresenter) model);
	}

	/**
	 * This test is looser than isEligible: any file at all counts, whatever its state, as does a
	 * single directory entry.
	 */
	protected boolean hasPendingChanges(@NotNull ChangesPresenter presenter) {
		if (presenter.getFileList().size() > 0) {
			return true;
		}
		return presenter.getDirectoryList().getSingleItem() != null;
	}

	/**
	 * Precondition: exactly one item selected; the check enforces it instead of silently picking
	 * the first.
	 */
	protected void execute(@NotNull ChangesPresenter presenter) {
		final Set selected = presenter.getSelectedItems();
		Preconditions.check(selected.size() == 1);

		final ChangeSelection directoryList = presenter.getDirectoryList();
		final ChangeSet fileList = presenter.getFileList();
		final WorkingCopy workingCopy = (WorkingCopy) selected.iterator().next();

		// One matcher serves the merge and directory jobs; the file branch builds its own matcher
		// with the same states.
		final StatusTypeMatcher filter = new StatusTypeMatcher(SUPPORTED_STATES);

		// The state is checked before the files or directory are looked at, so in a special state
		// the selection only feeds the conflict check.
		RepositoryState2 state = workingCopy.getRepositoryType();
		// During a rebase, committing is replaced by offering to continue the rebase, which is
		// refused while local conflicts remain.
		if (state == RepositoryState2.REBASING) {
			final ActionContext actionContext = uiContext.getActionContext();
			// A single file in conflict state is enough to refuse; no dialog opens and nothing is
			// submitted.
			if (fileList.hasStatusIn(FileStatusType.setOf(FileStatusType.CONFLICT))) {
				Dialogs.showError(CommitStrings.getCommitLabel(), "Can't continue the rebase with local conflict.", "Please resolve the conflicts first.", false, actionContext);
				return;
			}
			new ConfirmDialog(RebaseTexts.getName(), "Do you want to continue the rebase?", "The repository is in 'rebasing' state. Instead of committing, you may continue the rebase.", "Continue", false, null, actionContext).open(new ContinueRebaseAction(this, workingCopy));
			return;
		}

		// Same handling as rebasing, but for an interrupted cherry-pick.
		if (state == RepositoryState2.CHERRY_PICKING) {
			final ActionContext actionContext = uiContext.getActionContext();
			if (fileList.hasStatusIn(FileStatusType.setOf(FileStatusType.CONFLICT))) {
				Dialogs.showError(CommitStrings.getCommitLabel(), "Can't continue the cherry-pick with local conflict.", "Please resolve the conflicts first.", false, actionContext);
				return;
			}
			new ConfirmDialog(CherryPickTexts.name(), "Do you want to continue the cherry-pick?", "The repository is in 'cherry-picking' state. Instead of committing, you may continue the cherry-pick.", "Continue", false, null, actionContext).open(new ContinueCherryPickAction(this, workingCopy));
			return;
		}

		// A merge commits from the repository root, regardless of which files or directory were
		// selected.
		if (state == RepositoryState2.MERGING) {
			uiContext.getCache().register(new CommitChangesJob(this, filter, workingCopy.createQuery(), workingCopy));
			return;
		}

		if (state == RepositoryState2.UNSHELVING) {
			UnshelveAction.confirmUnshelve(true, false, workingCopy, uiContext);
			return;
		}

		final DirectoryChange directory = directoryList.getSingleItem();
		// A selected directory is scanned for changes asynchronously; otherwise the selected files
		// are filtered directly.
		if (directory != null) {
			uiContext.getCache().register(new CommitAllChangesJob(this, filter, directory.getHandle(), workingCopy));
		} else {
			// Worked case: files a (modified), b (untracked) and c (conflict) give a change list
			// of a and b, because conflict isn't a supported state. allFiles is false on this
			// path.
			commitChanges(ChangeList.fromQuery(fileList, new StatusTypeMatcher(SUPPORTED_STATES)), workingCopy, false);
		}
	}

	/**
	 * allFiles is forwarded as the dialog's amend flag; an empty change list only shows an info
	 * message and submits nothing.
	 */
	final void commitChanges(ChangeList changes, WorkingCopy workingCopy, boolean allFiles) {
		// This happens, for example, when every selected file is in a state outside the supported
		// set.
		if (changes.isEmpty()) {
			Dialogs.showInfo(CommitStrings.getCommitLabel(), "There is nothing to commit.", "No changed files were found in your repository.", false, uiContext.getActionContext());
			return;
		}
		// A non-empty list goes to a CommitApplicabilityTask, submitted on the UI cache along with
		// this action and the parent window.
		uiContext.getCache().submit(new CommitApplicabilityTask(this, uiContext.getParentWindow(), workingCopy, changes, allFiles));
	}

	/**
	 * Merge path: opens the dialog in merge mode with amend disabled by the fixed reason text.
	 */
	void commitWithPrecheck(WorkingCopy workingCopy, ChangeList changes) {
		// The same cleared store goes to both the dialog and the CommitAfterCheckAction, so both
		// work on one message store.
		final PendingMessageStore store = createPrecheck(workingCopy);
		final ToggleState2 state = statusProvider.createSource(workingCopy);
		CommitMessageOptions options = statusProvider.getSettings();

		new CommitDialog(changes, true, true, null, "not applicable while in merging state", selectionHandler, workingCopy, context, dialogs, state, options, store, uiContext.getActionContext()).open(new CommitAfterCheckAction(this, workingCopy, store));
	}

	/**
	 * Clears any stored message first; a failure to clear is ignored and the store is still
	 * returned.
	 */
	PendingMessageStore createPrecheck(WorkingCopy workingCopy) {
		final PendingMessageStore store = new PendingMessageStore(workingCopy);
		try {
			store.clear();
		} catch (ProcessException e) {
			// ignore here
		}
		return store;
	}

	@Override
	protected void onItemSelected(Object item) {
		// A selection event runs the whole execute flow with the item as the presenter; an item of
		// another type throws ClassCastException.
		execute((ChangesPresenter) item);
	}
}
