package norterex;

import com.miratra.core.gui.Listener;

/**
 * Reapplies ref annotations whenever the ref graph model changes.
 */
class CommentRefreshListener implements Listener
{
	final PullRequestCommentManager manager;

	CommentRefreshListener(PullRequestCommentManager pullRequestCommentManager)
	{
		this.manager = pullRequestCommentManager;
	}

	public void onChange(BranchPanel refGraphModel)
	{
		this.manager.fireChanged();
	}

	@Override
	public void handle(Object obj)
	{
		onChange((BranchPanel) obj);
	}
}
