package norterex;

/**
 * Adds the sync controller to the toolbar only while a hosting provider is configured for the
 * repository or its pull requests are ready.
 */
class ToolbarUpdater implements ToolBarContributor
{
	final RepositoryView2 owner;

	ToolbarUpdater(RepositoryView2 owner)
	{
		this.owner=owner;
	}

	@Override
	public void contribute(ToolBarItems si)
	{
		if(si==null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null","0"));
		owner.lister.refresh();
		if(!owner.tree.isConfigured() && !owner.tree.isReady()) return;
		si.add(owner.lister);
	}
}
