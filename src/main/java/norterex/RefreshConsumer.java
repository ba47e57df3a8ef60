/*
 * On each BranchPanel event, ignores the source, reloads the model, then calls getRepository.
 */
package norterex;

import com.miratra.core.gui.Consumer;

class RefreshConsumer implements Consumer<BranchPanel>
{
	final CommitListModel2 node;
	@Override
	
	public void handleEvent(BranchPanel source)
	{
		node.reload();
		node.getRepository();
	}

	RefreshConsumer(CommitListModel2 node)
	{
		this.node = node;
	}
}
