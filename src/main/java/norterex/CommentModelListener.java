/*
 * Turns each refresh event into a DeferredRefresh of this listener, run on the SWT thread; the
 * event is used only for the cast.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;

/**
 * Moves change events onto the SWT thread before acting on them.
 */
class CommentModelListener implements ChangeListener
{
	final PullRequestCommentManager manager;

	CommentModelListener(PullRequestCommentManager pullRequestCommentManager)
	{
		this.manager = pullRequestCommentManager;
	}

	public void onEvent(ResetListener resetListener)
	{
		SwtThreads.runInSwtThread(new DeferredRefresh(this));
	}

	@Override
	public void onRefresh(Object obj)
	{
		// Any event that is not a ResetListener fails here with ClassCastException.
		onEvent((ResetListener) obj);
	}
}
