/*
 * Runs a list of action handlers in order with the same owner, so a task can return several
 * follow-up results as one handler. An empty list does nothing.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CompositeResult implements ActionHandler
{
	final List results;
	final ConflictSolveTask task;

	CompositeResult( ConflictSolveTask task, List results )
	{
		this.task = task;
		this.results = results;
	}
	
	@Override
	public void run( @NotNull final ActionContext owner )
	{
		for( final Iterator iterator = results.iterator(); iterator.hasNext(); )
		{
			final ActionHandler result = (ActionHandler)iterator.next();
			result.run( owner );
		}
	}
}
