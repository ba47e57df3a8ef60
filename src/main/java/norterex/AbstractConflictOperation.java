/*
 * Routes background work to one shared task runner. Loaders and repository tasks are passed
 * straight through. Resource requests are wrapped in a RequestRunnable keyed by createRequestKey.
 * Command executors are wrapped in a ConflictSolveTask, which calls back into this class for the
 * operation key, the resolver and the console view that the subclass or constructor supply.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractConflictOperation implements Cache
{

	@NotNull
	protected abstract Object createRequestKey(@NotNull ResourceOpener request);
	@NotNull
	protected abstract Object createOperationKey(@NotNull CommandExecutor operation);
	@NotNull
	protected abstract FinalStateHandler createResolver(@NotNull Set files);
	
	@NotNull
	private final BackgroundTaskRunner dispatcher;
	@NotNull
	private final ParentWindow conflictFactory;
	/**
	 * Package-visible so ConflictSolveTask can create its tracker view from it before running the
	 * operation.
	 */
	@NotNull
	final ConsoleView runner;

	protected AbstractConflictOperation(@NotNull BackgroundTaskRunner dispatcher, @NotNull ParentWindow conflictFactory, @NotNull ConsoleView runner)
	{
		super();
		this.runner = runner;
		this.dispatcher = dispatcher;
		this.conflictFactory = conflictFactory;
	}


	@Override
	public final void submit( final @NotNull ResultLoader task )
	{
		dispatcher.submit( task );
	}
	
	@Override
	public final void register(@NotNull final RepositoryTask task)
	{
	    dispatcher.submit(task);
	}
	
	@Override
	public final void register( final @NotNull ResourceOpener request )
	{
		dispatcher.submit( new RequestRunnable( request, createRequestKey(request), conflictFactory ) );
	}
	
	@Override
	public void register( @NotNull final CommandExecutor operation, @NotNull final ReviewTextSource options )
	{
		dispatcher.submit( new ConflictSolveTask( this, conflictFactory, options, operation ) );
	}

}
