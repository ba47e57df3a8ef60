/*
 * Multi-repository operation over the refs of the push results; for each repository it looks up
 * the stored result by the entry's root and runs one push command from it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the pushes the push dialogs collected: for each repository its ref is pushed to the chosen
 * remote with the chosen tracking and force. The first failing push stops the rest.
 */
class PushExecutionTask extends MultiKeyOperation {
	private final PushResults results;

	PushExecutionTask(@NotNull PushResults results) {
		super(results.getRefs(), false);
		this.results = results;
	}

	@Override
	protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter,
			@NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
		// Every processed root must have a result, since checkNotNull stops the push otherwise.
		final PushRefResult result = Preconditions.checkNotNull(results.getResult(entry.getRoot()));
		new PushCommand(result.getBranchInfo().getUrlEntry(), result.getOutcome(), result.isForced(), result.isTracking())
				.push(repository, reporter, flags, cancelToken);
		return null;
	}
}
