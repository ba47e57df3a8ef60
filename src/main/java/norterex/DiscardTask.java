/*
 * Background operation that reverts a batch of paths, either to their index state or to HEAD. It
 * rescans the status of the given paths and sorts each one into lists for unstaging, for the two
 * kinds of checkout from HEAD, and for removal. It then runs the matching repository commands in a
 * fixed order and updates submodules for the affected paths. It can also clear the pending commit
 * message, and it reports every input path as changed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class DiscardTask extends GroupedOperation
{

	/**
	 * True reverts to HEAD; false reverts only the working tree to the index.
	 */
	private final boolean revertToHead;
	/**
	 * When true, the pending commit message is reset after the discard.
	 */
	private final boolean pruneAfter;
	private final RepositoryState4 mode;
	private final RepoAccessor sink;

	public DiscardTask(Collection entries, boolean revertToHead, boolean pruneAfter, RepositoryState4 mode, RepoAccessor sink)
	{
		super(entries);


		if (mode == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (sink == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));


		this.revertToHead = revertToHead;
		this.pruneAfter = pruneAfter;
		this.mode = mode;
		this.sink = sink;
	}


	@Override
	protected void process(List list, LocalRepository repository, OperationReporter progress, ResultReporter options, Flags flags, CancelToken cancelToken)
		throws ProcessException
	{

		log.info((new StringBuilder()).append("Discard ").append(list).append(" (revertToHead=").append(revertToHead).append(")").toString());

		List checkoutList = new ArrayList();
		List resetList = new ArrayList();
		List unresolvedList = new ArrayList();
		List removeList = new ArrayList();
		List unchangedList = new ArrayList();

		List actions = new ArrayList();
		// Status is recomputed from the repository at run time rather than taken from the
		// selection, and the scan checks the cancel token.
		StatusIndex statusIndex = StatusIndex.of(StatusScanner2.create(StatusList.of(list), new StatusScanContext(repository.getValidRepository(), repository.getRepoOptions()), new CancelCheck(cancelToken)), new HashSet(list));
		Iterator iterator = statusIndex.getPaths().iterator();

		while(iterator.hasNext())
		{
			FilePath rootPath = (FilePath)iterator.next();
			FileStatusEntry statusItem = statusIndex.get(rootPath);
			// Paths that have an entry from get() are only scheduled for submodule update and,
			// when reverting to HEAD, for staged removal; every other path falls back to its full
			// status entry.
			if (statusItem != null)
			{
				// A modified work-tree status marks the path for the submodule update at the end.
				if (statusItem.getWorkTreeStatus() == WorkTreeStatus.MODIFIED)
					actions.add(rootPath);

				if(revertToHead)
				{
					IndexRecord indexRecord = statusItem.getIndexStatus();
					GitFileStatusType indexState = indexRecord != null ? indexRecord.getStatus() : null;

					if(indexState == GitFileStatusType.conflicted
							|| indexState == GitFileStatusType.renamed
							|| indexState == GitFileStatusType.modified
							|| indexState == GitFileStatusType.added)
					{
						removeList.add(rootPath);
						actions.add(rootPath);
					}
				}
			} else
			{
				FullStatusEntry item = statusIndex.getFull(rootPath);
				// Paths without a full entry or an index record are skipped.
				if (item == null)
					continue;
				IndexRecord indexRecord = item.getIndexStatus();
				if (indexRecord == null)
					continue;

				GitFileStatusType indexState = indexRecord.getStatus();
				StatusCode resultTreeState = item.getWorkingTreeStatus().getStatusType();
				// Paths unchanged in both the index and the working tree are skipped.
				if (indexState != GitFileStatusType.unchanged
				    || resultTreeState != StatusCode.UNCHANGED)
				{

					if(!revertToHead)
					{
						// Index mode example: index unchanged and working tree MODIFIED gives a
						// checkout; a conflicted path is never checked out here.
						if(indexState != GitFileStatusType.conflicted
								&& (resultTreeState == StatusCode.MISSING
								|| resultTreeState == StatusCode.AS_HEAD
								|| resultTreeState == StatusCode.MODIFIED
								|| indexState == GitFileStatusType.renamed))
						{
							checkoutList.add(rootPath);
						}
					}
					else // revertToHead
					{
						// HEAD mode: removed and modified go to resetList, and added goes to
						// removeList. Conflicted paths are unstaged and then routed by conflict
						// kind: both added to removeList, added by us to checkoutList, any other
						// kind to resetList. Everything else is checked out, and renamed paths are
						// also unstaged.
						if(indexState == GitFileStatusType.removed)
						{
							resetList.add(rootPath);
						}
						else if(indexState == GitFileStatusType.conflicted)
						{
							unresolvedList.add(rootPath);
							ConflictStatus linkedPaths = indexRecord.getConflictStatus();
							if(linkedPaths == ConflictStatus.BOTH_ADDED)
								removeList.add(rootPath);
							else if(linkedPaths == ConflictStatus.ADDED_BY_US)
								checkoutList.add(rootPath);
							else
								resetList.add(rootPath);
						}
						else if(indexState == GitFileStatusType.modified)
						{
							resetList.add(rootPath);
						}
						else if(indexState == GitFileStatusType.added)
						{
							removeList.add(rootPath);
						}
						else
						{
							if(indexState == GitFileStatusType.renamed)
								unresolvedList.add(rootPath);
							checkoutList.add(rootPath);
						}
					}
				}
			}
		}

		int stepCount = 5;
		// Each command gets slot currentStep out of five, and the counter advances even when a
		// list is empty, so every command keeps its fixed slot.
		int currentStep = 0;

		// Unstaging runs first, before either checkout.
		if(unresolvedList.size() > 0)
			repository.createResetCommand().unstage(unresolvedList, progress.getStatus(), ProgressRange.of(flags, currentStep, 5L));
		currentStep++;

		// resetList and checkoutList both go through checkoutFromHead; they differ only in the
		// boolean argument, which is true for resetList.
		if(resetList.size() > 0)
			repository.createCheckoutCommand().checkoutFromHead(resetList, true, progress.getStatus(), ProgressRange.of(flags, currentStep, 5L));
		currentStep++;

		if(checkoutList.size() > 0)
			repository.createCheckoutCommand().checkoutFromHead(checkoutList, false, progress.getStatus(), ProgressRange.of(flags, currentStep, 5L));
		currentStep++;


		if (removeList.size() > 0)
		{
			// With a work tree the removal paths are unstaged; without one they go through the rm
			// command.
			if (repository.getValidRepository().getWorkTree() != null)
			{
				repository.createResetCommand().unstage(removeList, progress.getStatus(), ProgressRange.of(flags, currentStep, 5L));
			} else
			{
				repository.createRmCommand().remove(removeList, true, false, progress.getStatus(), ProgressRange.of(flags, currentStep, 5L));
			}
		}
		currentStep++;

		if(unchangedList.size() > 0)
			repository.createRmCommand().remove(unchangedList, true, false, progress.getStatus(), ProgressRange.of(flags, currentStep, 5L));

		// Submodules are updated only after all the commands above have run.
		if (actions.size() > 0)
			SubmoduleUpdater.updateAll(actions, mode, sink, repository, progress.getStatus(), options, flags, cancelToken);

		if (pruneAfter)
		{
			PendingMessage message = PendingMessage.createAndLoad(repository.getSettings());
			message.reset();
		}

		// Every input path is reported as CHANGED, whichever list it landed in.
		options.report(list, Detail.CHANGED, false);
	}

}
