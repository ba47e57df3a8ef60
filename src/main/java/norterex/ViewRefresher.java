/*
 * Allows refresh according to the repository tab's visibility. Each refresh also refreshes the
 * status bar panel after the base work.
 */
package norterex;

class ViewRefresher extends RefreshBase
{
	final RepositoryView2 owner;

	ViewRefresher(RepositoryView2 owner,Flags flags)
	{
		super(flags);
		this.owner=owner;
	}

	@Override
	protected boolean isRefreshAllowed()
	{
		return this.owner.repoTab.isVisible();
	}

	@Override
	public void refresh()
	{
		super.refresh();
		this.owner.store.refresh();
	}
}
