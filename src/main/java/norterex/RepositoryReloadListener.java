/*
 * On a refresh notification from the comment controller, asks the comments section to schedule a
 * reload of its table.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RepositoryReloadListener implements ChangeListener {
	final CommentsTab tab;

	RepositoryReloadListener(CommentsTab commentsTab) {
		tab = commentsTab;
	}

	public void onRepositoryChanged(CommentController repository) {
		tab.section.scheduleUpdate();
	}

	@Override
	public void onRefresh(Object value) {
		onRepositoryChanged((CommentController) value);
	}
}
