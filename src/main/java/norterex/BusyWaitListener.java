/*
 * Shows a wait state on the repository view while background work runs. On start it marks the tree
 * controller as loading, shows a message and sets the progress handle busy. On finish it refreshes
 * and clears both. Both callbacks must run on the SWT thread.
 */
package norterex;

class BusyWaitListener implements BackgroundListener
{
	final ProgressHandle waiter;
	final RepositoryView2 owner;

	BusyWaitListener(RepositoryView2 owner,ProgressHandle waiter)
	{
		this.owner=owner;
		this.waiter=waiter;
	}

	@Override
	public void onStarted()
	{
		com.miratra.core.gui.SwtThreads.checkSwtThread();
		// The loading flag makes repeated starts return early. While the repository tab reports
		// visible, no wait state is set up.
		if(this.owner.treeController.isLoading()) return;
		if(this.owner.getRepoTab().isVisible()) return;
		this.owner.treeController.setLoading(true);
		this.owner.refresher.showMessage("Please wait");
		waiter.setBusy(true);
	}

	@Override
	public void onFinished()
	{
		com.miratra.core.gui.SwtThreads.checkSwtThread();
		if(!this.owner.treeController.isLoading()) return;
		this.owner.refresher.refresh();
		if(this.owner.getRepoTab().isVisible()) return;
		this.owner.treeController.setLoading(false);
		waiter.setBusy(false);
	}
}
