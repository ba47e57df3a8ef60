/*
 * Runs one command executor as a repository task and then refreshes the affected files through the
 * owner's resolver. It opens a tracker view from the owner's runner and gives each file in the
 * executor's kinds a default state. The executor reports changes through a FileStatusCallback. On
 * failure every file is marked deleted before resolving. The tracker is told the outcome in every
 * case, and the returned CompositeResult carries the executor's follow-up handler when there is
 * one.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ConflictSolveTask extends RepositoryTask
{
	final ReviewTextSource options;
	final CommandExecutor operation;
	final AbstractConflictOperation owner;

	ConflictSolveTask( AbstractConflictOperation owner, ParentWindow parentWindow, ReviewTextSource options, CommandExecutor operation )
	{
		super(parentWindow);
		this.owner = owner;
		this.options = options;
		this.operation = operation;
	}

	@Override
	protected ActionHandler execute( @NotNull Flags progress, @NotNull CancelToken cancellation, @NotNull ActionContext context ) throws ProcessException
	{
		final RefTracker tracker = owner.runner.createView( options );
		// Without a tracker view the task returns no result and the operation is never run.
		if( tracker == null )
			return null;
		
		boolean success = false;
		String errorMessage = null;

		final Set files = operation.getKinds();

		final List results = new ArrayList();
		
		final FinalStateHandler conflictResolver = owner.createResolver( files );
		
		final UserIndex fileStates = UserIndex.create();
		// Every file starts with a default root state, so files the executor does not report are
		// still passed to the resolver.
		for( final Iterator it = files.iterator(); it.hasNext(); )
		{
			final File file = (File)it.next();
			final RefreshPath fileState = new RefreshPath( FilePath.ROOT, Detail.DEFAULT, true );
			fileStates.put( file, fileState );
		}
		
		try
		{
		    final Object requestKey = owner.createOperationKey(operation);
			final ActionHandler finished = operation.execute( requestKey, tracker.getStore(),
					new FileStatusCallback( this, fileStates ), progress, cancellation );
			if( finished != null )
			{
				results.add( finished );
			}
			success = true;
			progress.setMessage( Messages.get("Refreshing") );
			conflictResolver.resolve( fileStates, progress, cancellation );
		}
		catch (ProcessException exception)
		{
			if (exception instanceof ProcessCancelledException)
			{
				log.info("Operation cancelled.");
				log.warn( exception.getMessage(), exception );
			}
			else
			{
				log.error( exception.getMessage(), exception );
				ErrorDialogs.showErrorAsync( exception, false, context );
			}
			
			success = false;
			// A cancellation is recorded with a fixed message. Other failures keep the exception
			// text, which is also shown in an error dialog.
			errorMessage = exception instanceof ProcessCancelledException ? "Operation cancelled." : exception.getMessage();

			// Each file's state is replaced by a deleted state, overwriting anything the executor
			// reported before it failed.
			for (final Iterator iterator = files.iterator(); iterator.hasNext();)
			{
				final File file = (File) iterator.next();
				fileStates.put( file, new RefreshPath( FilePath.ROOT, Detail.DELETED, true ) );
			}
			
			progress.setMessage( Messages.get("Refreshing") );
			conflictResolver.resolve( fileStates, progress, cancellation );
		}
		finally
		{
			// Runs after success, after a caught failure and after an unchecked exception alike,
			// so the tracker always receives the final message and success flag.
			tracker.setTracked( errorMessage, success );
			// The refresh is done: the status bar no longer reports it.
			progress.setMessage( "" );
			progress.setProgress( 0, 0 );
		}
		// Returned even after a failure. results then holds only what was added before the
		// exception.
		return new CompositeResult(this, results);
	}

}
