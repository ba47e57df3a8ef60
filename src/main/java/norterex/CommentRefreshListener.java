/*
 * Relays selection changes from the ref graph model to the comment manager, which then recomputes
 * the pull request annotations on refs; the selected object must be a BranchPanel or the cast
 * fails.
 */
package norterex;

import com.miratra.core.gui.SelectionListener;

class CommentRefreshListener implements SelectionListener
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
	public void onSelectionChanged(Object obj)
	{
		onChange((BranchPanel) obj);
	}
}
