/*
 * Runnable that calls StatusBarPanel.refresh when run.
 */
package norterex;

class StatusRefreshTask implements Runnable
{
	final StatusBarPanel owner;

	StatusRefreshTask( final StatusBarPanel owner )
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.refresh();
	}
}
