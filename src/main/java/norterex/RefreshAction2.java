/*
 * Callback that reloads the commit list model, then calls getRepository on it.
 */
package norterex;

class RefreshAction2 implements Callback {
	final CommitListModel2 node;

	@Override
	public void run()
	{
		node.reload();
		node.getRepository();
	}

	RefreshAction2(CommitListModel2 node)
	{
		this.node = node;
	}
}
