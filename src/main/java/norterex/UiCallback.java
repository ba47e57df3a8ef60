/*
 * Answers each refresh event by scheduling a RefreshIfNeededTask on the SWT thread.
 */
package norterex;

class UiCallback implements com.miratra.core.gui.ChangeListener<ResetListener>
{
	final RepositoryView2 owner;

	UiCallback(RepositoryView2 owner)
	{
		this.owner=owner;
	}

	@Override
	public void onRefresh(ResetListener event)
	{
		com.miratra.core.gui.SwtThreads.runInSwtThread(new RefreshIfNeededTask(this));
	}
}
