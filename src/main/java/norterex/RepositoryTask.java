/*
 * Base for tasks that run with flags and a cancel token. load calls the subclass's execute with
 * the parent window's dialog owner. A non-null result is wrapped as an action handler that shows
 * it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class RepositoryTask implements ResultLoader
{
	public static final Logger2 log = LoggerFactory.getLogger("norterex.command");

	@NotNull
	private final ParentWindow context;

	/**
	 * A subclass may return null, and load then returns a null handler.
	 */
	protected abstract CommandResult execute(@NotNull Flags flags, @NotNull CancelToken progress, @NotNull ActionContext delegate) throws ProcessException;

	protected RepositoryTask(final @NotNull ParentWindow context)
	{
		this.context = context;
	}

	/**
	 * Never throws ProcessException. Cancellation returns null with a warning; other failures
	 * return an TaskErrorResult.
	 */
	@Override
	public final ActionHandler load(@NotNull final Flags flags, @NotNull final CancelToken progress)
	{
		CommandResult result = null;

		try
		{
			result = execute(flags, progress, context.getDialogOwner());
		}
		catch (final ProcessCancelledException e)
		{
			log.warn("Operation cancelled.");

			log.debug(e.getMessage(), e);
		}
		catch (final ProcessException e)
		{
			log.error(e.getMessage(), e);

			result = new TaskErrorResult(this, e);
		}

		// The method reference defers show until the handler is invoked; a null result, whether
		// returned or left by cancellation, gives a null handler.
		return result == null ? null : result::show;
	}
}
