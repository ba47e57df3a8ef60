/*
 * Decides whether the discard command is enabled for the log model's current selection, and runs
 * it. A single directory selection is queued as a DiscardCallback, which may first offer to abort
 * a rebase or hard-reset a merge or cherry-pick. A lone file in a rebasing repository goes to
 * RebaseMenuAction. Any other file selection is filtered and shown in DiscardDialog.
 * showDiscardDialog splits entries into files that can go back to the index and files that can go
 * back to HEAD. Follow-up tasks are registered through submitTask under a "Discard" prefix filter.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DiscardController extends RepositoryOperations2<LogModel>
{

	/**
	 * Staged index states; used both to enable the command and as the first set handed to
	 * ChangeFilterImpl.
	 */
	private static final Set INDEX_STATUSES;
	/**
	 * Working-tree states that count as local changes; they enable the command only through
	 * hasOnlyStates.
	 */
	private static final Set WORKING_STATUSES;


	/**
	 * Passed as the third set to ChangeFilterImpl when building the list of files to discard.
	 */
	private static final Set CONFLICT_TYPES;

	/**
	 * Holds FileStatus3 MISSING and TRACKED; a single directory selection in either state enables
	 * the command.
	 */
	private static final Set IGNORED_TYPES;
	private final com.miratra.core.gui.WindowSettings constants;
	private final CompareDispatcher2 compareOpener;
	private final TextFormatter keyBindings;
	final RepositoryState4 queue;
	final RepoAccessor processor;







	/**
	 * Only queue and processor are null-checked here; the other arguments are stored or passed on
	 * as given.
	 */
	public DiscardController(LogModel model, com.miratra.core.gui.WindowSettings constants, CompareDispatcher2 compareOpener, TextFormatter keyBindings, AppliedContext uiContext, RepositoryState4 queue, RepoAccessor processor)
	{
		super(model, uiContext);


		if (queue == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		if (processor == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));


		this.constants = constants;
		this.compareOpener = compareOpener;
		this.keyBindings = keyBindings;
		this.queue = queue;
		this.processor = processor;

		// From this point the model holds a reference to this controller.
		model.addListener(this);
	}

	@Override
	protected boolean include(Ancestor model)
	{
		// The cast throws ClassCastException if the model is not a LogModel.
		return canDiscard((LogModel) model);
	}

	/**
	 * Staged states are tested with hasAnyState and working-tree states with hasOnlyStates. If
	 * neither holds, a lone selected file whose repository is rebasing still enables the command.
	 */
	protected boolean canDiscard(LogModel model)
	{
		if (model == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		boolean canDiscard = false;
		ChangeCollection fileSelection = model.getFileSelection();
		if (fileSelection.getSize() > 0)
		{
			if (fileSelection.hasAnyState(INDEX_STATUSES) || fileSelection.hasOnlyStates(WORKING_STATUSES))
			{
				canDiscard = true;
			} else
			{
				RepoEntry item = fileSelection.getSingleChange();
				if (item != null && item.getFileInfo().getOperation() == RepositoryOperation2.REBASING)
					canDiscard = true;
			}
		}
		// The directory selection is consulted only when the file selection did not enable the
		// command, including when it is empty.
		if (!canDiscard)
		{
			ChangeSelection2 dirSelection = model.getDirectorySelection();
			if (dirSelection.hasSingleChange() && dirSelection.containsAnyState(IGNORED_TYPES))
				canDiscard = true;
		}
		return canDiscard;
	}

	@Override
	protected void handle(Object model)
	{
		startDiscard((LogModel) model);
	}

	/**
	 * Precedence: a single directory selection wins, then a lone file in a rebasing repository,
	 * and only then the whole file selection.
	 */
	protected void startDiscard(LogModel model)
	{
		if (model == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		EntryFilter filter = new ChangeFilterImpl(INDEX_STATUSES, WORKING_STATUSES, CONFLICT_TYPES, false);
		TrackedItem item = model.getDirectorySelection().getSingleChange();
		if (item != null)
		{
			TargetCollector target = item.getStatus();
			enqueueDiscard(target, item, filter);
		} else
		{
			RepoEntry rebaseTarget = model.getFileSelection().getSingleChange();
			if (rebaseTarget != null && rebaseTarget.getFileInfo().getOperation() == RepositoryOperation2.REBASING)
			{
				// A rebasing file skips the discard dialog entirely and is passed to
				// RebaseMenuAction with the queue and context.
				RebaseMenuAction.tryRebaseCommits(rebaseTarget.getFileInfo(), queue, context);
			} else
			{
				ChangeList2 entries = ChangeList2.fromSource(model.getFileSelection(), filter);
				showDiscardDialog(entries, false);
			}
		}
	}

	/**
	 * target is passed twice: as the file the queued operation works on, and as the collector
	 * later handed to discardSelection or checkWorkingTreeState.
	 */
	private void enqueueDiscard(TargetCollector target, TrackedItem rebaseState, EntryFilter filter)
	{
		context.getOperationFilter().register(new DiscardCallback(this, filter, target, rebaseState, target));
	}


	/**
	 * Rebasing asks to abort the rebase; merging and cherry-picking ask for a hard reset; any
	 * other state opens the discard dialog directly. The cast throws if the root is not a
	 * Repository3.
	 */
	void checkWorkingTreeState(TargetCollector target, ChangeList2 entries)
	{
		Repository3 repository = (Repository3)target.getRoot();
		RepositoryOperation2 state = repository.getOperation();
		if (state == RepositoryOperation2.REBASING)
		{
			// The message includes the key binding for ActionKeys.REBASE_HEAD_TO, formatted by
			// keyBindings.
			ConfirmDialog dialog = new ConfirmDialog(DiscardStrings.getDiscardLabel(), "Do you want to abort the rebasing?", "Your working tree is in 'rebasing' state. You may abort rebasing; if you just want to skip the current patch, use " + keyBindings.format(ActionKeys.REBASE_HEAD_TO) + " instead.", DiscardLabels.getAbortRebaseLabel(), false, null, context.getActionContext());
			confirmThen(new RebaseAbortHandler(repository, queue), target, entries, dialog);
		} else
		if (state == RepositoryOperation2.MERGING)
		{
			ConfirmDialog dialog = new ConfirmDialog(DiscardStrings.getDiscardLabel(), "Do you want to reset your working tree?", "Your working tree is in 'merging' state. You may reset it to get out of this state and freshly start over with the merge afterwards.", DiscardStrings.getShortLabel(), false, null, context.getActionContext());
			confirmThen(new ResetHardTask(repository, queue), target, entries, dialog);
		} else
		if (state == RepositoryOperation2.CHERRY_PICKING)
		{
			ConfirmDialog dialog = new ConfirmDialog(DiscardStrings.getDiscardLabel(), "Do you want to reset your working tree?", "Your working tree is in 'cherry-picking' state. You may reset it to get out of this state and freshly start over with the cherry-picking afterwards.", DiscardStrings.getShortLabel(), false, null, context.getActionContext());
			confirmThen(new ResetHardTask(repository, queue), target, entries, dialog);
		}  else
		{
			discardSelection(target, entries);
		}
	}

	/**
	 * Through RunTaskCallback, confirming submits the task, while cancelling still opens the
	 * discard dialog for the same entries.
	 */
	private void confirmThen(NorteRexCommands task, TargetCollector target, ChangeList2 entries, ConfirmDialog dialog)
	{
		dialog.open(new RunTaskCallback(this, task, target, entries));
	}

	final void discardSelection(TargetCollector target, ChangeList2 entries)
	{
		// Discarding at the root of the working tree also drops its pending commit message.
		showDiscardDialog(entries, target.getPath().isRoot());
	}


	/**
	 * Example: an entry staged as added and modified in the working tree goes into both sets; a
	 * conflicted entry with a modified working tree goes only into allList; an entry that is only
	 * MISSING in the working tree goes into both.
	 */
	private void showDiscardDialog(ChangeList2 entries, boolean confirm)
	{

		Set indexList = new HashSet();
		Set allList = new HashSet();
		boolean hasAdded = false;
		List all = entries.getFiles();
		for (Iterator it = all.iterator(); it.hasNext();)
		{
			GitFileStatus entry = (GitFileStatus)it.next();
			GitFileStatusType indexType = entry.getIndexStatusType();
			if (GitFileStatusType.isChange(indexType))
			{
				allList.add(entry);
				hasAdded = true;
			}
			StatusCode changeType = entry.getWorkingTreeStatusType();
			WorkTreeStatus moveType = entry.getConflictType();
			if (changeType == StatusCode.MISSING || changeType == StatusCode.ASSUMED_MODIFIED || StatusCode.isModifiedOrAsHead(changeType) || moveType == WorkTreeStatus.MODIFIED)
			{
				// Conflicted entries are never offered for reverting to the index.
				if (indexType != GitFileStatusType.conflicted)
					indexList.add(entry);
				allList.add(entry);
			}
		}

		if (indexList.isEmpty() && allList.isEmpty())
		{
			Dialogs.showInfo(DiscardStrings.getDiscardLabel(), "There is nothing to discard.", "Neither staged files nor locally changed files were found.", false, context.getActionContext());
		} else
		{
			// Unless at least one entry has a staged change, indexList is emptied, which disables
			// the Index choice in DiscardDialog and preselects HEAD.
			if (!hasAdded)
				indexList.clear();
			final DiscardDialog dialog = new DiscardDialog(new ChangeList2(indexList), new ChangeList2(allList), compareOpener, context.getActionContext());
			dialog.setSize(constants.getSize("git.discard", 500));
			// confirm reaches ConfirmedDiscardAction as its third argument, together with this
			// dialog.
			dialog.open(new ConfirmedDiscardAction(this, dialog, confirm));
		}
	}

	/**
	 * Used by RunTaskCallback to queue the abort-rebase or reset task once the user confirms.
	 */
	void submitTask(NorteRexCommands task)
	{
		context.getOperationFilter().register(task, new PrefixFilter("Discard"));
	}

	static
	{
		INDEX_STATUSES = GitFileStatusType.setOf(GitFileStatusType.modified, GitFileStatusType.removed, GitFileStatusType.conflicted, GitFileStatusType.renamed, GitFileStatusType.added);

		WORKING_STATUSES = StatusCode.setOf(StatusCode.MODIFIED, StatusCode.AS_HEAD, StatusCode.MISSING, StatusCode.ASSUMED_MODIFIED);



		CONFLICT_TYPES = WorkTreeStatus.setOf(WorkTreeStatus.MODIFIED);
		IGNORED_TYPES = FileStatus3.setOf(FileStatus3.MISSING, FileStatus3.TRACKED);
	}
}
