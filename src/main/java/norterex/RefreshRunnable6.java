/*
 * Refreshes the panel with no commit to select; afterChange hands it to the SWT thread.
 */
package norterex;

class RefreshRunnable6 implements Runnable
{
	final AbstractOutgoingPanel panel;

	RefreshRunnable6( AbstractOutgoingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
	    panel.refresh((RevisionId)null);
	}
}
