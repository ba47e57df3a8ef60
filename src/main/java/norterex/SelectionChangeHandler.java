/*
 * On each update, sets the status bar counts from the active page. On directories the first count
 * is the directory selection's change count, on files the second is the status filter's item
 * count, and the other count is zero.
 */
package norterex;

class SelectionChangeHandler implements ToggleListener
{
	final com.miratra.core.gui.ViewSelector state;
	final RepositoryView2 owner;

	SelectionChangeHandler(RepositoryView2 owner,com.miratra.core.gui.ViewSelector tabContext)
	{
		this.owner=owner;
		this.state=tabContext;
	}

	@Override
	public void updated()
	{
		String s=this.state.getActiveView();
		this.owner.store.setCounts("directories".equals(s)?this.owner.treeController.getDirectorySelection().getChangeCount():0,"files".equals(s)?this.owner.treeController.getStatusFilter().getItemCount():0);
	}
}
