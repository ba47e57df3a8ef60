package norterex;

import com.miratra.core.gui.ValueListener;

/**
 * A repository change reloads the comment list asynchronously.
 */
class RepositoryReloadListener implements ValueListener {
	final CommentsTab tab;

	RepositoryReloadListener(CommentsTab commentsTab) {
		tab = commentsTab;
	}

	public void onRepositoryChanged(CommentController repository) {
		tab.section.scheduleUpdate();
	}

	@Override
	public void valueChanged(Object value) {
		onRepositoryChanged((CommentController) value);
	}
}
