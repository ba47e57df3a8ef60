/*
 * Callback that reloads the commit list model, then calls getRepository on it.
 */
package norterex;

class RefreshCallback implements Callback {
	final CommitListModel2 node;

	@Override
	public void run()
	{
		node.reload();
		node.getRepository();
	}

	RefreshCallback(CommitListModel2 node)
	{
		this.node = node;
	}
}
