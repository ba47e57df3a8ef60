/*
 * Each call to load arms a delayed clear, resets a shared done flag and submits a background task.
 * The task lists the changed files and posts them through the parent window, where apply sets the
 * flag and fills the model. The flag decides whether the timer's clear still runs: a result that
 * arrives within the delay never sees the list emptied, while a slow or failed load does.
 * Cancellation is checked before listing, before posting and again inside apply.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.DeferredAction;

/**
 * Loads the changed files of a comparison for the history view's file table in the background,
 * from the status between the two commits. The list is cleared if the load has not finished
 * within 300 ms.
 */
final class HistoryTreeLoader {

	private final HistoryPanelController model;
	private final RepositoryFactory2 provider;
	private final ParentWindow listener;

	private final SingleTaskRunner loader;
	/**
	 * TRUE once the current load's result has been shown, FALSE while it is pending; every read
	 * and write happens while synchronized on the holder itself, since the posted result and the
	 * timer both touch it.
	 */
	private final NodeHolder loading;
	private final DeferredAction timer;

	public HistoryTreeLoader(@NotNull HistoryPanelController model, @NotNull RepositoryFactory2 provider, @NotNull ParentWindow listener, @NotNull Config2 cfg, @NotNull Control ctrl) {
		this.model = model;
		this.provider = provider;
		this.listener = listener;

		loader = new SingleTaskRunner(cfg);
		loading = new NodeHolder(Boolean.FALSE);
		timer = new DeferredAction(300, false, ctrl) {
			@Override
			protected void execute() {
				synchronized (loading) {
					// Holding the lock keeps a result from landing between this check and the clear.
					if (Boolean.FALSE.equals(loading.get())) {
						model.clearList();
					}
				}
			}
		};
	}

	public void load(@NotNull final FileRoot repository, final ComparisonPair comparison, final FilePath selected) {
		if (comparison == null) {
			// A null comparison cancels any running load and empties the list at once.
			loader.cancel();
			model.clearList();
			return;
		}

		// The timer is armed and the flag reset before submit, so a quick result is not wiped.
		timer.scheduleForced();
		synchronized (loading) {
			loading.set(Boolean.FALSE);
		}

		// On a ProcessException the flag stays FALSE, so besides the error dialog the armed timer
		// still empties the list.
		loader.submit(new CancellableTask() {
			@NotNull
			@Override
			public String getName() {
				return "Hg-Log-Load-Files";
			}

			@Override
			public void run(@NotNull final CancelToken token) throws Cancellation {
				Cancellation.throwIfCancelled(token);
				try {
					final List<CommitFileChange> files = loadFiles(repository, comparison);
					// Skips posting when cancelled during the listing; apply checks once more,
					// because cancellation can still arrive after the post.
					Cancellation.throwIfCancelled(token);
					listener.show(context -> apply(token, files, selected));
				}
				catch (ProcessException exception) {
					RepositoryTask.log.error(exception.getMessage(), exception);
					listener.show(context -> ErrorDialogs.showErrorAsync(exception, false, context));
				}
			}
		});
	}

	/**
	 * Stops the running load only; the flag stays FALSE, so the armed timer still clears the list
	 * after the delay.
	 */
	public void cancel() {
		loader.cancel();
	}

	/**
	 * Runs the status between the comparison's commits; without a first commit the changes of the
	 * second commit against its first parent are listed.
	 */
	@NotNull
	private List<CommitFileChange> loadFiles(@NotNull FileRoot root, @NotNull ComparisonPair comparison) throws ProcessException {
		final RevisionId target = comparison.getSecond();
		// Obtained from the provider and passed back to close in the finally; openDefault runs
		// inside the try, so a failing open is still closed.
		final Repository5 repository = provider.getRepository(root.getFile());
		// The repository goes back to the pool whether the load succeeds or fails.
		try {
			repository.openDefault();
			RevisionId base = comparison.getFirst();
			// Without a first commit, the base for the left revisions is the target's first
			// parent; a missing record leaves base null and the changes without a left revision.
			if (base == null) {
				final CommitRecord record = (CommitRecord) CommitInfoLoader.loadCommitIds(repository, Collections.singleton(target)).get(target);
				base = record != null ? record.getFirstParentId() : null;
			}

			final StatusResult status = StatusResult.runStatus(target, comparison.getFirst(), true, false, repository.getSession());
			final List<CommitFileChange> files = new ArrayList<>();
			for (final FilePath path : (Iterable<FilePath>) status.getFiles()) {
				final FileChangeStatus fileStatus = status.getStatus(path);
				final CommitFileChange change = new CommitFileChange(path, FileKind.FILE, status.getCopySource(path));
				change.setStatus(fileStatus);
				change.setCommit(target);
				if (base != null) {
					change.setLeftRevision(new FileRevision(base, fileStatus));
				}
				files.add(change);
			}
			// Sorted by the left ref's path string, so the table order does not depend on the
			// order of the status output.
			files.sort(Comparator.comparing((CommitFileChange change) -> change.getLeftRef().getPathString()));
			return files;
		}
		finally {
			provider.close(repository);
		}
	}

	/**
	 * Shows the loaded files unless the load was cancelled, preselecting the change at the selected
	 * path.
	 */
	private void apply(@NotNull CancelToken token, @NotNull List<CommitFileChange> files, FilePath selected) {
		// Checking the token and setting the flag under one lock orders this against the timer:
		// either the clear runs first and the list is refilled here, or the flag is set first and
		// the clear is skipped.
		synchronized (loading) {
			if (token.isCancelled()) {
				return;
			}
			// Marks the load as done so the pending delayed clear leaves the list in place.
			loading.set(Boolean.TRUE);
		}
		CommitFileChange selectedChange = null;
		// The loop does not stop at a match, so with several equal left refs the last one is
		// preselected; a null selected preselects nothing.
		for (final CommitFileChange change : files) {
			if (change.getLeftRef().equals(selected)) {
				selectedChange = change;
			}
		}
		model.setList(files, selectedChange);
	}
}
