/*
 * Operation that hard-resets one repository to HEAD; DiscardController offers it when the working
 * tree is merging or cherry-picking. process logs the item, runs a ResetHardRunner through
 * SubmoduleUpdater with the stored queue, reports the item as changed and returns null, so no
 * follow-up handler is produced.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class ResetHardTask extends SingleKeyOperation
{

	private final RepositoryState4 queue;

	public ResetHardTask(RepositoryFileMapper context, RepositoryState4 queue)
	{
		super(context);

		// This check runs after super(context), so the superclass constructor sees the argument
		// first.
		if (context == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		this.queue = queue;
	}

	@Nullable
	@Override
	protected ActionHandler process(RepositoryFile item, LocalRepository repository, OperationReporter progress, ExecutionContext options, Flags flags, CancelToken cancelToken)
		throws ProcessException
	{
		if (item == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (repository == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (progress == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (options == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (flags == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		if (cancelToken == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else
		{
			log.info((new StringBuilder()).append("Reset Hard ").append(item).toString());
			SubmoduleUpdater.updateWithHandler(new ResetHardRunner(this, item), repository, queue, progress, options, flags, cancelToken);
			// The change is reported only after the submodule update call returns.
			options.onChange(item, Detail.CHANGED, false);
			return null;
		}
	}

}
