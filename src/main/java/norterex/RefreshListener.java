/*
 * Refreshable2 that reloads the commit list model, then calls getRepository.
 */
package norterex;

class RefreshListener implements Refreshable2 {
	final CommitListModel2 node;

	@Override
	
	public void refresh()
	{
		node.reload();
		node.getRepository();
	}

	RefreshListener(CommitListModel2 node)
	{
		this.node = node;
	}
}
