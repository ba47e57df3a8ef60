/*
 * Reacts to both value-change and refresh notifications from the comment controller by scheduling
 * a RefreshTask, which redraws the files table later instead of during the notification.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.ValueListener;

class RepositoryRefreshListener implements ValueListener, ChangeListener {
	final FilesTab tab;

	RepositoryRefreshListener(FilesTab filesTab) {
		tab = filesTab;
	}

	public void onRepositoryChanged(CommentController repository) {
		SwtThreads.runAsync(new RefreshTask(this));
	}

	@Override
	public void valueChanged(Object value) {
		onRepositoryChanged((CommentController) value);
	}

	@Override
	public void onRefresh(Object value) {
		onRepositoryChanged((CommentController) value);
	}
}
