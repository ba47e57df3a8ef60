/*
 * Refreshes the comment manager only when a repository is open and the manager holds no cache for
 * it yet; otherwise it does nothing.
 */
package norterex;

class DeferredRefresh implements Runnable
{
	final CommentModelListener listener;

	DeferredRefresh(CommentModelListener modelChangeListener2)
	{
		this.listener = modelChangeListener2;
	}

	@Override
	public void run()
	{
		BranchContext repository = this.listener.manager.getRepository();
		if (repository == null) {
			return;
		}
		if (!this.listener.manager.hasCache(repository)) {
			this.listener.manager.refreshFor(false, false);
		}
	}
}
