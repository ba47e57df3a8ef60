/*
 * Refreshes the owning ResolveConflictTab's page for every event it receives, whatever the event's
 * type or data.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Triggers a refresh of the owner's page.
 */
class RefreshListener3 implements Listener
{
	final ResolveConflictTab owner;

	RefreshListener3 (ResolveConflictTab owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleEvent (final Event event)
	{
		this.owner.page.refresh ();
	}
}
