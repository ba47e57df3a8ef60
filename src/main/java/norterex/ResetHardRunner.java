/*
 * Per-repository action run by SubmoduleUpdater for ResetHardTask. It hard-resets to HEAD without
 * limiting the reset to paths, then clears the pending commit message stored under the target's
 * root, and always reports success by returning true once no exception is thrown.
 */
package norterex;

class ResetHardRunner implements SubmoduleAction
{
	final RepositoryFile target;
	final ResetHardTask owner;

	ResetHardRunner(ResetHardTask task, RepositoryFile target)
	{
		this.owner = task;
		this.target = target;
	}

	@Override
	public boolean execute(LocalRepository repository, OperationReporter progress, ExecutionContext options, Flags flags, CancelToken cancelToken)
		throws ProcessException
	{
		if (repository == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (progress == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (options == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (flags == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (cancelToken == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		// The first argument is false and the reference is RefName.head, so the reset targets HEAD
		// in HARD mode.
		repository.createResetCommand().resetPaths(false, progress.getStatus(), RefName.head, ResetMode.HARD, flags);
		// The message is loaded from the target's root, not from the repository argument.
		PendingMessage message = PendingMessage.createAndLoad(target.getRoot());
		message.reset();
		return true;
	}
}
